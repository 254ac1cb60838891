package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

fun Context.myMedicareRecordsIntent(patientID: String): Intent {
	val intent = Intent(this, MyMedicareRecordsActivity::class.java).apply {
		// PatientInfoActivity reads this same "patient_id" key.
		putExtra("patient_id", patientID)
	}
	return intent
}
