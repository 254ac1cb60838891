package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.CarePointsInfo
import java.util.ArrayList

class CarePointsMapper {
    fun toModel(carePointsInfo: CarePointsInfo): CalculateCarePointsModel {
        val carePointsList = ArrayList<CarePoint2>()

        // A null list becomes an empty one, so models built here never carry null carePoints.
        if (carePointsInfo.getCarePoints() != null) {
            for (carePoint in carePointsInfo.getCarePoints()!!) {
                carePointsList.add(
                    CarePoint2(
                        carePoint.getHeading(),
                        carePoint.getContent()
                    )
                )
            }
        }

        return CalculateCarePointsModel(carePointsInfo.getInputConceptId(), carePointsList)
    }
}
