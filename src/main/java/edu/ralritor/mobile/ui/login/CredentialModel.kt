/*
 * UI-side holder of a stored credential: account id, user name and pass.
 */
package edu.ralritor.mobile.ui.login

data class CredentialModel(
        val accountId: String,
        val userName: String,
        val pass: String
)
