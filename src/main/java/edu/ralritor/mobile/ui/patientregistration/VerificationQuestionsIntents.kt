/*
 * Builds the intent that opens the verification questions screen, with the question set and the
 * patient info as extras.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.content.Context
import android.content.Intent

fun Context.newVerificationQuestionsIntent(
        verificationQuestionsModel: VerificationQuestionsModel,
        patientInfoModel: PatientInfoModel): Intent {

    val intent = Intent(this, VerificationQuestionsActivity::class.java)
    // The receiving screen must read these same keys, including the spaces.
    intent.putExtra("Verification Questions", verificationQuestionsModel)
    intent.putExtra("Patient Info", patientInfoModel)
    return intent
}
