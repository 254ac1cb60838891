package edu.ralritor.mobile.domain.model.bluebutton

/**
 * This EOBAttributesEntryResourceIdentifier object identifies a resource
 * by a system and a value.
 *
 * @property system A URL that identifies the system of the identifier.
 * @property value The value of the identifier.
 */
data class EobResourceIdentifier(
    val system: String?,
    val value: String?
){
    /**
     * Labelled EOBAttributesEntryResourceIdentifier in output; equality and hashing still come
     * from the data class.
     */
    override fun toString(): String {
        return "EOBAttributesEntryResourceIdentifier(system=$system, value=$value)"
    }
}
