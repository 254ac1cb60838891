/*
 * Builds the Intent for MyMedicareRecordsActivity, carrying the patient ID under the "patient_id"
 * extra key.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

fun myMedicareRecordsIntent(context: Context, patientID: String): Intent {
	val intent = Intent(context, MyMedicareRecordsActivity::class.java).apply {
		putExtra("patient_id", patientID)
	}
	return intent
}
