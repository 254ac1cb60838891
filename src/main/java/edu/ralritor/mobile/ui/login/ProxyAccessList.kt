/*
 * Wraps the PatientIds lists for a login result's proxy access.
 */
package edu.ralritor.mobile.ui.login

data class ProxyAccessList(
    val patientIds: PatientIds
)
