package edu.ralritor.mobile.data.mapper.patientregistration

import edu.ralritor.mobile.data.remote.model.patientregistration.RegistrationMinAgeEntity
import edu.ralritor.mobile.domain.model.patientregistration.PatientRegistrationCount

/**
 * Mapper to convert between [PatientRegistrationCount] and [RegistrationMinAgeEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class RegistrationMinAgeMapper {
    /**
     * Convert [RegistrationMinAgeEntity] to [PatientRegistrationCount]
     *
     * @param registrationMinAgeEntity Entity from data layer
     * @return Model for domain layer
     */
    fun mapRegistrationMinAge(registrationMinAgeEntity: RegistrationMinAgeEntity) =
            PatientRegistrationCount(registrationMinAgeEntity.registrationMinAge)
}
