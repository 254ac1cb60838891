/*
 * Builds the remote AppointmentInfoEntity from a domain AppointmentInfo, one field per field.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.AppointmentInfoEntity
import edu.ralritor.mobile.domain.model.AppointmentInfo

class AppointmentInfoMapper {
    fun toEntity(appointmentInfo: AppointmentInfo): AppointmentInfoEntity {
        // Named arguments tie each value to its entity field, so their order here does not matter;
        // the domain visitType lands in visitTypeId.
        return AppointmentInfoEntity(
            date = appointmentInfo.date,
            visitTypeId = appointmentInfo.visitType,
            comment = appointmentInfo.comment,
            departmentID = appointmentInfo.departmentID,
            patientId = appointmentInfo.patientId,
            providerID = appointmentInfo.providerID,
            time = appointmentInfo.time
        )
    }
}
