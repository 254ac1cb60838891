/*
 * Carries start and end bounds as optional strings, stored unparsed.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResourceBillablePeriod(
    val start: String?,
    val end: String?
)
