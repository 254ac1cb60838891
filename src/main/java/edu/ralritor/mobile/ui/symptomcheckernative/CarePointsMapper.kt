/*
 * Turns a CarePointsInfo into a CalculateCarePointsModel, rebuilding each care point from its
 * Heading and Content.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.CarePointItem
import edu.ralritor.mobile.domain.model.symptomchecker.CarePointsInfo
import java.util.ArrayList

class CarePointsMapper {
    fun toModel(carePointsInfo: CarePointsInfo): CalculateCarePointsModel {
        val carePointsList = ArrayList<CarePointItem>()

        // A null source list yields an empty list, so a model built here never holds null care
        // points. Any element that is not a CarePointItem throws ClassCastException at the cast.
        if (carePointsInfo.carePoints != null) {
            for (carePoint in carePointsInfo.carePoints!!) {
                carePointsList.add(
                    CarePointItem(
                        (carePoint as CarePointItem).Heading,
                        carePoint.Content
                    )
                )
            }
        }

        return CalculateCarePointsModel(carePointsInfo.inputConceptId, carePointsList)
    }
}
