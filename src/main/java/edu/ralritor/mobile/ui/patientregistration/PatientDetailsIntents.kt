/*
 * Creates intents that open the patient details screen, optionally carrying a minimum registration
 * age.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.content.Context
import android.content.Intent

fun Context.newPatientDetailsIntent(): Intent {
    return Intent(this, PatientDetailsActivity::class.java)
}

fun Context.newPatientDetailsIntentWithMinAge(minAgeForReg: Int): Intent {
    val intent = Intent(this, PatientDetailsActivity::class.java)
    // The receiving screen must read this exact key.
    intent.putExtra("minAgeRequiredForReg", minAgeForReg)
    return intent
}
