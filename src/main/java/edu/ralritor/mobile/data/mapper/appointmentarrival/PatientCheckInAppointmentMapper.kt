/*
 * Reduces a check-in response entity to the domain AppointmentArrivalStatus by passing its
 * isSuccess value to the constructor; nothing else from the entity is read.
 */
package edu.ralritor.mobile.data.mapper.appointmentarrival

import edu.ralritor.mobile.data.remote.model.patientappointment.PatientCheckInAppointmentEntity
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalStatus

class PatientCheckInAppointmentMapper {
    fun toDomain(patientCheckInAppointmentEntity: PatientCheckInAppointmentEntity):
        AppointmentArrivalStatus {
        return AppointmentArrivalStatus(patientCheckInAppointmentEntity.isSuccess)
    }
}
