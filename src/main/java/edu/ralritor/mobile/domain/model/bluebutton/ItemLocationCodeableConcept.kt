package edu.ralritor.mobile.domain.model.bluebutton

data class ItemLocationCodeableConcept(
    val extension: List<Any>?,
    val coding: List<Any>?
) {
    /**
     * Both lists are untyped List<Any>, and either may be null.
     */
    override fun toString(): String =
        "EOBAttributesEntryResourceItemLocationCodeableConcept(extension=$extension, coding=$coding)"
}
