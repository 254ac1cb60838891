/*
 * Wraps a nullable whole-number quantity; a null value prints as value=null.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class ItemExtensionValueQuantity(
    val value: Int?
) {
    override fun toString(): String =
        "EOBAttributesEntryResourceItemExtensionValueQuantity(value=$value)"
}
