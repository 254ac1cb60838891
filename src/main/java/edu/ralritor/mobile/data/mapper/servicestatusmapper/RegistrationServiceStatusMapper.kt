package edu.ralritor.mobile.data.mapper.servicestatusmapper

import edu.ralritor.mobile.data.remote.model.servicestatus.RegistrationServiceStatusEntity
import edu.ralritor.mobile.domain.model.servicestatus.RegistrationServiceStatus
import edu.ralritor.mobile.domain.model.servicestatus.Error as ServiceError

/**
 * Mapper to convert between [RegistrationServiceStatus] and [RegistrationServiceStatusEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class RegistrationServiceStatusMapper {
    /**
     * Convert [RegistrationServiceStatusEntity] to [RegistrationServiceStatus]
     *
     * @param registrationServiceStatusEntity Entity from data layer
     * @return Model for domain layer
     */
    fun mapServiceStatus(registrationServiceStatusEntity: RegistrationServiceStatusEntity): RegistrationServiceStatus {
        // A null error means no error. The result then holds null rather than an empty
        // ServiceError, so callers can test for null.
        return if (registrationServiceStatusEntity.error != null) {
            // The null check above lets Kotlin smart-cast error here, so code and message can be
            // read without further checks.
            RegistrationServiceStatus(
                ServiceError(
                    registrationServiceStatusEntity.error.code,
                    registrationServiceStatusEntity.error.message
                )
            )
        } else {
            RegistrationServiceStatus(
                null
            )
        }
    }
}
