/*
 * Builds the Intent that opens PatientCreateCredentialActivity, carrying the created patient's
 * info under the extra key "CreatedPatientInfo".
 */
package edu.ralritor.mobile.ui.patientregistration

import android.content.Context
import android.content.Intent

fun Context.createCredentialIntent(createdPatientInfoModel: CreatedPatientInfoModel) : Intent{
    val intent = Intent(this, PatientCreateCredentialActivity::class.java)
    intent.putExtra("CreatedPatientInfo", createdPatientInfoModel)
    return intent
}
