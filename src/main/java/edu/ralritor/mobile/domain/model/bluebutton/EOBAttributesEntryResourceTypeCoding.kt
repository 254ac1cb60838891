/*
 * One type code with its system and display label, all nullable.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceTypeCoding(
    val code: String?,
    val system: String?,
    val display: String?
)
