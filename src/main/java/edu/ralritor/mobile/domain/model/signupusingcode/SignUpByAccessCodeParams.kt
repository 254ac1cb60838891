/*
 * Bundles the access code, requested ID type, birth date and zip code as strings.
 */
package edu.ralritor.mobile.domain.model.signupusingcode

data class SignUpByAccessCodeParams (
    val accessCode: String,
    val returnPatientIdType: String,
    val dateOfBirth: String,
    val zipCode: String
)
