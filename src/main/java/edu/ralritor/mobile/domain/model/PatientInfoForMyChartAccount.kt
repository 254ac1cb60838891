/*
 * Flat set of patient identifiers, login credentials, password reset question and answer, and
 * personal details; every field is a non-null String.
 */
package edu.ralritor.mobile.domain.model

data class PatientInfoForMyChartAccount(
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
