/*
 * Pairs an identifier value with the system it belongs to; both may be null.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class CareTeamProviderIdentifier(
    val system: String?,
    val value: String?
)
