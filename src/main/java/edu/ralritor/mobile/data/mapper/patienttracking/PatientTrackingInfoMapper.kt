package edu.ralritor.mobile.data.mapper.patienttracking

import edu.ralritor.mobile.data.remote.model.patienttracking.PatientTrackingInfoEntity
import edu.ralritor.mobile.domain.model.patienttracking.PatientTrackingInfo

/**
 * Mapper to convert between [PatientTrackingInfo] and [PatientTrackingInfoEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class PatientTrackingInfoMapper {
    /**
     * Convert [PatientTrackingInfo] to [PatientTrackingInfoEntity]
     *
     * @param patientTrackingInfo Model for domain layer
     * @return Entity from data layer
     */
    fun mapPatientTrackingInfo(patientTrackingInfo: PatientTrackingInfo): PatientTrackingInfoEntity {

        // Location is rebuilt as the entity's nested type, copying only latitude and longitude.
        val location = PatientTrackingInfoEntity.Location(patientTrackingInfo.location.latitude, patientTrackingInfo.location.longitude)
        // Arguments are positional, so keep the order the entity constructor expects: patient FHIR
        // id, appointment id, location.
        return PatientTrackingInfoEntity(
                patientTrackingInfo.patientFhirID,
                patientTrackingInfo.appointmentID,
                location
        )
    }


}
