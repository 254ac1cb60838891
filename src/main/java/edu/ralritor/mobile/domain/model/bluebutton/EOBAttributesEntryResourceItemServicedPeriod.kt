/*
 * Start and end strings bounding the serviced period; either may be null.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceItemServicedPeriod(
    val start: String?,
    val end: String?
)
