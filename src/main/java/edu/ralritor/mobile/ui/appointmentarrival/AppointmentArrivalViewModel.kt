package edu.ralritor.mobile.ui.appointmentarrival

import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalNotifyInteractor
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalPrimaryInteractor
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalSecondaryInteractor
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalTertiaryInteractor
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData

/**
 * The View Model for Notifying Patient Arrival
 */
class AppointmentArrivalViewModel(
        val fetchAppointmentArrival: ArrivalTertiaryInteractor,
        val saveAppointmentArrival: ArrivalNotifyInteractor,

        @Suppress("UNUSED_PARAMETER")
        val fetchAllAppointmentsArrival: ArrivalSecondaryInteractor,

        @Suppress("UNUSED_PARAMETER")
        val deleteAppointmentsArrival: ArrivalPrimaryInteractor

) : BaseViewModel() {

    /** Appointments State Live Data. */
    val appointmentsState: SingleEventLiveData<Resource<*>> = SingleEventLiveData()

    /** Appointment State Live Data. */
    val appointmentState: SingleEventLiveData<Resource<*>> = SingleEventLiveData()

    /** Check In State Live Data. */
    val checkInState: SingleEventLiveData<Resource<*>> = SingleEventLiveData()

    /** Save State Live Data. */
    val saveState: SingleEventLiveData<Resource<*>> = SingleEventLiveData()
}
