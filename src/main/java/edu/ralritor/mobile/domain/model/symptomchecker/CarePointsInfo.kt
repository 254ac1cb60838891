/*
 * Pairs an input concept id with its care points, a nullable list that prints as null when absent.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class CarePointsInfo(
    val inputConceptId: Int, val carePoints: ArrayList<*>?
) {
    override fun toString(): String {
        return "SCCalculateCarePointsInfo(" +
                "InputConceptId=$inputConceptId, CarePoints=$carePoints)"
    }
}
