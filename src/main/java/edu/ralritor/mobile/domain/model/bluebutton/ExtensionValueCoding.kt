/*
 * Holds a coded value with its system, display text and an extra string value, all of them
 * nullable.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class ExtensionValueCoding(
    val code: String?,
    val system: String?,
    val display: String?,
    val value: String?
) {
    override fun toString(): String =
        "EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding(code=$code, system=$system, display=$display, value=$value)"
}
