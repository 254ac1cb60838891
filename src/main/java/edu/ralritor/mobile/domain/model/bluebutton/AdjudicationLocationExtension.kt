/*
 * Holds one extension that may carry a coded value, an identifier or both, tagged by an optional
 * url.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class AdjudicationLocationExtension(
    val valueCoding: ExtensionValueCoding?,
    val valueIdentifier: EobResourceIdentifier?,
    val url: String?
) {
    override fun toString(): String =
        "EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension(valueCoding=$valueCoding, valueIdentifier=$valueIdentifier, url=$url)"
}
