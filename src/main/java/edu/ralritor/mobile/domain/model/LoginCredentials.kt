/*
 * Pairs user name and password; not a data class, so equality is by identity.
 */
package edu.ralritor.mobile.domain.model

class LoginCredentials(
    val userName: String,
    val password: String
)
