/*
 * Wraps a nullable list of item service codings under a fixed printed label.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class ItemModifier(
    val coding: List<EOBAttributesEntryResourceItemServiceCoding>?
) {
    override fun toString(): String =
        "EOBAttributesEntryResourceItemModifier(coding=$coding)"
}
