/*
 * Holds a user's profile fields as non-null strings, with iat also kept as a string.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class UserInfoAttributes(
    val sub: String,
    val name: String,
    val given_name: String,
    val family_name: String,
    val email: String,
    val iat: String,
    val patient: String
)
