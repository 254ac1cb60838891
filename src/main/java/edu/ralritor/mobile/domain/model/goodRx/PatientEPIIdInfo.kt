/*
 * Pairs a patient ID with its type; both are non-null Strings.
 */
package edu.ralritor.mobile.domain.model.goodRx

data class PatientEPIIdInfo(
    val patientID: String,
    val patientIDType: String
)
