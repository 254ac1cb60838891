package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.SCSpecialtyListEntity
import edu.ralritor.mobile.domain.model.symptomchecker.SpecialtyListInfo

/**
 * Mapper to convert between [SpecialtyListInfo] and [SCSpecialtyListEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class SCSpecialtyListMapper {
    /**
     * Convert [SCSpecialtyListEntity] to [SpecialtyListInfo]
     *
     * @param entity Entity from data layer
     * @return Model for domain layer
     */

    fun mapSpecialty(entity: SCSpecialtyListEntity): SpecialtyListInfo{
        // Id and name are copied as they are. One entity gives one item.
        return SpecialtyListInfo(
            entity.SpecialtyID,
            entity.SpecialtyName
        )
    }


}
