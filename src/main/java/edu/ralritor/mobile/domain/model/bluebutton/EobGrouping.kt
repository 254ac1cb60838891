package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Grouping class - holds the following information
 *
 * @property subGroup The subgroup ID (part of Group ID).
 * @property subPlan The subplan ID (part of Group ID).
 */
data class EobGrouping(
    val subGroup: String,
    val subPlan: String
) {
    /**
     * Output is labelled Grouping rather than EobGrouping; both fields are declared non-null.
     */
    override fun toString(): String {
        return "Grouping(subGroup=$subGroup, subPlan=$subPlan)"
    }
}
