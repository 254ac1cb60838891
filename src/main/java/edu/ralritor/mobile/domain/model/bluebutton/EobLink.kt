package edu.ralritor.mobile.domain.model.bluebutton

/**
 * EOBAttributesLink class - holds the following information
 *
 * @property relation The type of relation of the link.
 * @property url The URL where the link points to.
 */
data class EobLink(
    val relation: String?,
    val url: String?
) {
    /**
     * Output is labelled EOBAttributesLink rather than EobLink; absent fields print null.
     */
    override fun toString(): String {
        return "EOBAttributesLink(relation=$relation, url=$url)"
    }
}
