/*
 * Sign-up form input converted to domain params by SignUpByAccessCodeParamsMapper.
 */
package edu.ralritor.mobile.ui.signupusingcode

data class SignUpByAccessCodeParamsModel (
    val accessCode: String,
    val returnPatientIdType: String,
    val dateOfBirth: String,
    val zipCode: String
)
