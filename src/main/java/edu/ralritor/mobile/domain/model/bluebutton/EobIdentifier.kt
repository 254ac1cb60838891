package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Identifier class - holds the following information
 *
 * @property system The namespace for the identifier value.
 * @property value The value of the identifier.
 */
data class EobIdentifier(
    val system: String,
    val value: String
) {
    /**
     * Labelled Identifier in output; both fields are declared non-null.
     */
    override fun toString(): String {
        return "Identifier(system=$system, value=$value)"
    }
}
