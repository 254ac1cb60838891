/*
 * Maps a patient appointment entity through AppointmentArrivalMapper to the domain
 * PatientAppointment, imported as AppointmentArrival, and wraps it in a Single;
 * PatientAppointmentsFetch flatMaps API responses through it.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.appointmentarrival.AppointmentArrivalMapper
import edu.ralritor.mobile.data.remote.model.patientappointment.PatientAppointmentEntity
import edu.ralritor.mobile.domain.model.appointmentarrival.PatientAppointment as AppointmentArrival
import io.reactivex.Single

object PatientAppointmentToSingle : (PatientAppointmentEntity) -> Single<AppointmentArrival> {
    override fun invoke(it: PatientAppointmentEntity): Single<AppointmentArrival> {
        return Single.just(AppointmentArrivalMapper().map(it))
    }
}
