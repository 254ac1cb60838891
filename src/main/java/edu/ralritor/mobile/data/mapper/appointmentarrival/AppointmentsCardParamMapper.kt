/*
 * Copies the patient id and id type from an AppointmentsCardParam into a new
 * AppointmentsCardParamEntity, both from the remote model package.
 */
package edu.ralritor.mobile.data.mapper.appointmentarrival

import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParam
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParamEntity

class AppointmentsCardParamMapper {
    fun toEntity(patientAppointmentsParam: AppointmentsCardParam): AppointmentsCardParamEntity {
        return AppointmentsCardParamEntity(
            patientId = patientAppointmentsParam.patientId,
            patientIDType = patientAppointmentsParam.patientIDType
        )
    }


}
