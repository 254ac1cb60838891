package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.AppointmentInfoEntity
import edu.ralritor.mobile.domain.model.AppointmentInfo

class AppointmentInfoMapper {
    fun toEntity(appointmentInfo: AppointmentInfo): AppointmentInfoEntity {
        // Field names differ between the layers: visitType goes to encodedVisitTypeID,
        // departmentID to locationId and patientId to patientIdentifier.
        return AppointmentInfoEntity(
            date = appointmentInfo.date,
            encodedVisitTypeID = appointmentInfo.visitType,
            visitTypeName = appointmentInfo.visitTypeName,
            locationId = appointmentInfo.departmentID,
            patientIdentifier = appointmentInfo.patientId,
            providerId = appointmentInfo.providerID,
            time = appointmentInfo.time
        )
    }
}
