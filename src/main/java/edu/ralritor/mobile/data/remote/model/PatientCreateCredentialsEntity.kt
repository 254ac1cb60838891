/*
 * Groups the values for creating a patient's login credentials into one immutable record, where
 * every field, including the notification flag and birth date, is a String.
 */
package edu.ralritor.mobile.data.remote.model

data class PatientCreateCredentialsEntity(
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
