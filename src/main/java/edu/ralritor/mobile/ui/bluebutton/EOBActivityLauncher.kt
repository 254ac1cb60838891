/*
 * Builds an intent that opens EOBActivity, carrying the patient id under the "patient_id" extra.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

fun Context.createIntent(patientId: String?) : Intent {
    val intent = Intent(this, EOBActivity::class.java)
    intent.putExtra("patient_id", patientId)
    return intent
}
