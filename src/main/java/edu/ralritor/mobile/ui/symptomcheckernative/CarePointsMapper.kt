package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.CarePoint2
import edu.ralritor.mobile.domain.model.symptomchecker.CarePointsInfo
import java.util.ArrayList

class CarePointsMapper {
    fun toModel(carePointsInfo: CarePointsInfo): CalculateCarePointsModel {
        val carePointsList = ArrayList<CarePoint2>()

        // A null list becomes an empty one, so models built here never carry null carePoints.
        if (carePointsInfo.carePoints != null) {
            for (carePoint in carePointsInfo.carePoints!!) {
                carePointsList.add(
                    CarePoint2(
                        (carePoint as CarePoint2).Heading,
                        carePoint.Content
                    )
                )
            }
        }

        return CalculateCarePointsModel(carePointsInfo.inputConceptId, carePointsList)
    }
}
