/*
 * Describes a location by a list of extensions and a list of codings, reusing the adjudication
 * reason coding class for the latter.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class ItemLocationCodeableConcept(
    val extension: List<AdjudicationLocationExtension>?,
    val coding: List<AdjudicationReasonCoding>?
) {
    /**
     * Either list may be null.
     */
    override fun toString(): String =
        "EOBAttributesEntryResourceItemLocationCodeableConcept(extension=$extension, coding=$coding)"
}
