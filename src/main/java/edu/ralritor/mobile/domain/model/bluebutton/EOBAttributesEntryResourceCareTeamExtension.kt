/*
 * Pairs an optional url with an optional coded value for an extension.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceCareTeamExtension(
    val valueCoding: CareTeamExtensionValueCoding?,
    val url: String?
)
