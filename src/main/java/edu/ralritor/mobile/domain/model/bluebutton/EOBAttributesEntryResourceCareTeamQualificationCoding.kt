/*
 * One qualification code paired with its system string, both possibly null.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceCareTeamQualificationCoding(
    val code: String?,
    val system: String?
)
