/*
 * A role code with its system and display label, all nullable.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceCareTeamRoleCoding(
    val code: String?,
    val system: String?,
    val display: String?
)
