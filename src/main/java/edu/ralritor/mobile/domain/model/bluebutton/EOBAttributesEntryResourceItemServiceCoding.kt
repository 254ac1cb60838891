/*
 * One service code with its system and version strings, each nullable.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceItemServiceCoding(
    val version: String?,
    val system: String?,
    val code: String?
)
