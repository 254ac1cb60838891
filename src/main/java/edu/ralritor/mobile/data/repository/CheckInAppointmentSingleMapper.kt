/*
 * Turns a check-in appointment entity into its domain model, wrapped in a Single for a flatMap
 * step.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.appointmentarrival.PatientCheckInAppointmentMapper
import edu.ralritor.mobile.data.remote.model.patientappointment.PatientCheckInAppointmentEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object CheckInAppointmentSingleMapper : (PatientCheckInAppointmentEntity) -> SingleSource<*> {
    fun wrapCheckInAppointment(it: PatientCheckInAppointmentEntity) = Single.just(PatientCheckInAppointmentMapper().toDomain(it))

    override fun invoke(it: PatientCheckInAppointmentEntity): SingleSource<*> = wrapCheckInAppointment(it)
}
