package edu.ralritor.mobile.domain.interactor.appontmentarrival

import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalAttributes
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalStatus
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Passes the arrival attributes straight to submitAppointmentCheckIn without checking them, and returns that
 * Single unchanged.
 */
class ArrivalCheckInInteractor(val repository: AppRepository) {
    fun execute(
        appointmentArrivalAttributes: AppointmentArrivalAttributes
    ): Single<AppointmentArrivalStatus> {
        @Suppress("UNCHECKED_CAST")
        return repository.submitAppointmentCheckIn(appointmentArrivalAttributes) as Single<AppointmentArrivalStatus>
    }
}
