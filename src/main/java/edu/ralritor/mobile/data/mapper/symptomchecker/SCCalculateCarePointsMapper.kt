package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.SCCalculateCarePointsEntity
import edu.ralritor.mobile.domain.model.symptomchecker.CarePointItem
import edu.ralritor.mobile.domain.model.symptomchecker.CarePointsInfo

/**
 * Mapper to convert between [CarePointsInfo] and [SCCalculateCarePointsEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class SCCalculateCarePointsMapper {
    /**
     * Convert [SCCalculateCarePointsEntity] to [CarePointsInfo]
     *
     * @param carePointsInfo Entity from data layer
     * @return Model for domain layer
     */
    fun mapCarePoints(carePointsInfo: SCCalculateCarePointsEntity): CarePointsInfo {
        // A null carePoints gives an empty list, never null. Each entry keeps only heading and
        // content, in source order.
        val list = ArrayList<CarePointItem>()
        if (carePointsInfo.CarePoints != null) {
            for (careInfo in carePointsInfo.CarePoints) {
                val carePoint2 = CarePointItem(
                    careInfo.Heading,
                    careInfo.Content
                )
                list.add(carePoint2)
            }
        }
        // inputConceptId is copied even when no care points were returned.
        return CarePointsInfo(
            carePointsInfo.InputConceptId,
            list
        )
    }
}
