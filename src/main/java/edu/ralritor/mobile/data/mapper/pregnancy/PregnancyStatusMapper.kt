package edu.ralritor.mobile.data.mapper.pregnancy

import edu.ralritor.mobile.data.remote.model.pregnancy.PregnancyStatusEntity
import edu.ralritor.mobile.domain.model.pregnancy.PregnancyStatus

/**
 * Mapper to convert between [PregnancyStatus] and [PregnancyStatusEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class PregnancyStatusMapper {
    /**
     * Convert [PregnancyStatusEntity] to [PregnancyStatus]
     *
     * @param pregnancyStatusEntity Entity from data layer
     * @return Model for domain layer
     */
    fun mapPregnancyStatus(pregnancyStatusEntity: PregnancyStatusEntity): PregnancyStatus {
        // Only status is carried over, so any new entity field must be added here to reach the
        // domain.
        return PregnancyStatus(
            pregnancyStatusEntity.status
        )
    }
}
