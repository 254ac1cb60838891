/*
 * Holds one item extension, which may carry a coded value, a quantity, both or neither, tagged by
 * an optional url.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class ItemExtension(
    val valueCoding: ExtensionValueCoding?,
    val url: String?,
    val valueQuantity: ItemExtensionValueQuantity?
) {
    override fun toString(): String =
        "EOBAttributesEntryResourceItemExtension(valueCoding=$valueCoding, url=$url, valueQuantity=$valueQuantity)"
}
