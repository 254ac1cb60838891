package edu.ralritor.mobile.domain.model.bluebutton

/**
 * EOBAttributesEntryResourceItemAdjudication - holds the following information
 *
 * @property category The category of the adjudication.
 * @property reason The reason of the adjudication.
 * @property amount The monetary amount.
 * @property extension List of extension information of this adjudication.
 */
data class EobItemAdjudication(
    val category: EobAdjudicationCategory?,
    val reason: AdjudicationReason?,
    val amount: EobAdjudicationAmount?,
    val extension: List<EobAdjudicationExtension>?
) {
    /**
     * Labelled EOBAttributesEntryResourceItemAdjudication; category, reason, amount and extension
     * each render through their own toString, or null when absent.
     */
    override fun toString(): String {
        return "EOBAttributesEntryResourceItemAdjudication(category=$category, reason=$reason, amount=$amount, extension=$extension)"
    }
}
