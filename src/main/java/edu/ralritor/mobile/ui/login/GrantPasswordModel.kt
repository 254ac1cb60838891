/*
 * UI-side login result: access token, patient, name, epiId and proxy access ids.
 */
package edu.ralritor.mobile.ui.login

data class GrantPasswordModel(
    val accessToken: String,
    val patient: String,
    val name: String,
    val epiId: String,
    val proxyAccessList: ProxyAccessList
)
