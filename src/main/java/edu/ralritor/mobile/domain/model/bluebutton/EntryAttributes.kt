/*
 * Pairs an entry's optional full url with its optional resource; toString prints both under a
 * fixed label.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EntryAttributes(
    val fullUrl: String?,
    val resource: EOBAttributesEntryResource?
) {
    override fun toString(): String =
        "EOBAttributesEntry(fullUrl=$fullUrl, resource=$resource)"
}
