/*
 * Carries patient name, birth date and address as non-null strings; only languageCode and ssn may
 * be null.
 */
package edu.ralritor.mobile.domain.model

data class PatientInfoForQuestions(
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val dateOfBirth: String,
    val streetAddress1: String,
    val streetAddress2: String,
    val city: String,
    val stateProvinceCode: String,
    val zipCode: String,
    val languageCode: String?,
    val ssn: String?
)
