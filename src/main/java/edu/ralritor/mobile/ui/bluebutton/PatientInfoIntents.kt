/*
 * Builds an Intent for PatientInfoActivity that carries the patient ID, which may be null, under
 * the "patient_id" extra.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

fun Context.patientInfoIntent(patientID: String?): Intent {
    val intent = Intent(this, PatientInfoActivity::class.java)
    intent.putExtra("patient_id", patientID)
    return intent
}
