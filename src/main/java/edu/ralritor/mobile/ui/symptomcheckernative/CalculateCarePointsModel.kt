/*
 * Pairs an input concept id with an optional list of care points and gives the pair content-based
 * equality, hashing and a text form. CarePointsMapper builds it.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.CarePointItem
import java.util.ArrayList

class CalculateCarePointsModel constructor(
    private val inputConceptId: Int,
    private val carePoints: ArrayList<CarePointItem>?
) {
    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this model.
     */
    fun getCarePoints(): ArrayList<CarePointItem>? {
        return carePoints
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalculateCarePointsModel) return false
        if (inputConceptId != other.inputConceptId) return false
        if (carePoints != other.carePoints) return false

        return true
    }

    override fun hashCode(): Int {
        var result = inputConceptId.hashCode()
        // A null list contributes 0.
        result = 31 * result + (carePoints?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SCCalculateCarePointsModel(" +
                "InputConceptId=$inputConceptId, " +
                "CarePoints=$carePoints)"
    }


}
