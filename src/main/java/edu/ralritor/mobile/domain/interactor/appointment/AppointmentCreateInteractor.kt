/*
 * Forwards the AppointmentInfo to submitAppointmentInfo unchecked and narrows the returned Single
 * to BookedAppointmentInfo.
 */
package edu.ralritor.mobile.domain.interactor.appointment

import edu.ralritor.mobile.domain.model.AppointmentInfo
import edu.ralritor.mobile.domain.model.BookedAppointmentInfo
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

class AppointmentCreateInteractor(val repository: AppRepository) {
    fun execute(
        parameter: AppointmentInfo
    ): Single<BookedAppointmentInfo> {
        // Only the Single type is checked at runtime, because the element type is erased. A
        // mismatch surfaces as a ClassCastException where a subscriber uses the value.
        @Suppress("UNCHECKED_CAST")
        return repository.submitAppointmentInfo(parameter) as Single<BookedAppointmentInfo>
    }
}
