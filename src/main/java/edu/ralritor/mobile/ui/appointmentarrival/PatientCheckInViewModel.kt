package edu.ralritor.mobile.ui.appointmentarrival

import androidx.lifecycle.f0
import androidx.lifecycle.y
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalCheckInInteractor
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalStatus
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData

class PatientCheckInViewModel constructor(
    private val fetchPatientCheckInAppointment: ArrivalCheckInInteractor): BaseViewModel() {

        private val checkInLiveData = SingleEventLiveData()
        /**
         * Unlike loadAppointments, no loading state is posted here; observers receive only the
         * success value from CheckInObserver.
         */
        fun loadCheckInAppointment(patientAppointmentIdentifierModel: PatientAppointmentIdentifierModel) {
            fetchPatientCheckInAppointment(
                PatientAppointmentIdentifierMapper()
                    .toPatientAppointmentIdentifier(patientAppointmentIdentifierModel))
                .p(io.reactivex.schedulers.a.a())
                .q(CheckInObserver(checkInLiveData))
        }

        fun getCheckInLiveData(): y {
            return checkInLiveData
        }

        inner class CheckInObserver constructor(liveData: f0):
            LiveDataObserver<AppointmentArrivalStatus>(disposables, liveData) {
            override fun onSuccess(t: AppointmentArrivalStatus) {
                // Posts to the outer checkInLiveData, which is the same instance
                // loadCheckInAppointment passes in as liveData.
                checkInLiveData.postValue(Resource.success(PatientCheckInMapper().mapCheckIn(t)))
            }
        }
}
