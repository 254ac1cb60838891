package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Meta class - holds the following information
 *
 * @property lastUpdated The date and time of the last update.
 */
data class EobMeta(
    val lastUpdated: String
) {
    /**
     * lastUpdated prints exactly as stored; no date parsing or formatting happens here.
     */
    override fun toString(): String {
        return "Meta(lastUpdated=$lastUpdated)"
    }
}
