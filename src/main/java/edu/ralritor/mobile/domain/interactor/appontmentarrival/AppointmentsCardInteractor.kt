/*
 * Forwards the AppointmentsCardParam to fetchAppointmentsCard unchecked and narrows the returned
 * Single to PatientAppointment.
 */
package edu.ralritor.mobile.domain.interactor.appontmentarrival

import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParam
import edu.ralritor.mobile.domain.model.appointmentarrival.PatientAppointment
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

class AppointmentsCardInteractor(val repository: AppRepository) {
    fun execute(
        parameter: AppointmentsCardParam
    ): Single<PatientAppointment> {
        // The erased element type is not checked by this cast, so a wrong type fails only when a
        // subscriber reads the emitted value.
        @Suppress("UNCHECKED_CAST")
        return repository.fetchAppointmentsCard(parameter) as Single<PatientAppointment>
    }
}
