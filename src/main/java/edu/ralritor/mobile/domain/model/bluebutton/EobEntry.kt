package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Entry class - holds following information
 *
 * Example EOB attribute: entry: [Entry objects]
 *
 * @property resource The resource of the entry.
 */
data class EobEntry(
    val resource: CovResource
) {
    /**
     * Labelled Entry; the nested resource renders through its own toString.
     */
    override fun toString(): String {
        return "Entry(resource=$resource)"
    }
}
