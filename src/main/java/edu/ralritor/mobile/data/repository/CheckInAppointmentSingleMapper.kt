package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.appointmentarrival.PatientCheckInAppointmentMapper
import edu.ralritor.mobile.data.remote.model.patientappointment.PatientCheckInAppointmentEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts a check-in appointment entity to its domain model, with a new
 * PatientCheckInAppointmentMapper built on every invocation.
 */
object CheckInAppointmentSingleMapper : (PatientCheckInAppointmentEntity) -> z<*> {
    fun wrapCheckInAppointment(it: PatientCheckInAppointmentEntity) = v.j(PatientCheckInAppointmentMapper().toDomain(it))

    override fun invoke(it: PatientCheckInAppointmentEntity): z<*> = wrapCheckInAppointment(it)
}
