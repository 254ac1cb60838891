/*
 * Holds the patient's identity, login credentials, password-reset question and answer, email
 * preference and demographics, all as non-null strings, for account creation.
 */
package edu.ralritor.mobile.ui.patientregistration

data class PatientInfoForMyChartAccountModel(
        val patientId: String,
        val patientIdType: String,
        val loginId: String,
        val password: String,
        val passwordResetQuestion: String,
        val passwordResetAnswer: String,
        val emailAddress: String,
        val receiveEmailNotifications: String,
        val firstName: String,
        val lastName: String,
        val dateOfBirth: String,
        val gender: String
)
