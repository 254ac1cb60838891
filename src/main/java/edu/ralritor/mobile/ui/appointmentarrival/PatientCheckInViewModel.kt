/*
 * Requests a patient's check-in status. loadCheckInAppointment maps the identifier model, runs the
 * interactor on the RxJava io scheduler and hands the result to an inner observer, which posts a
 * mapped FeatureFlag into checkInLiveData. No loading state is posted before the request starts.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalCheckInInteractor
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalStatus
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData

class PatientCheckInViewModel constructor(
    private val fetchPatientCheckInAppointment: ArrivalCheckInInteractor): BaseViewModel() {

        private val checkInLiveData = SingleEventLiveData<Resource<*>>()
        fun loadCheckInAppointment(patientAppointmentIdentifierModel: PatientAppointmentIdentifierModel) {
            fetchPatientCheckInAppointment.execute(
                PatientAppointmentIdentifierMapper()
                    .toPatientAppointmentIdentifier(patientAppointmentIdentifierModel))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(CheckInObserver(checkInLiveData))
        }

        /**
         * Typed as LiveData, so callers get no setter and only the observer below posts values.
         */
        fun getCheckInLiveData(): LiveData<Resource<*>> {
            return checkInLiveData
        }

        inner class CheckInObserver constructor(liveData: MutableLiveData<Resource<*>>):
            LiveDataObserver<AppointmentArrivalStatus>(disposables, liveData) {
            /**
             * This runs on whatever thread the interactor emits on, so the value is posted rather
             * than set; PatientCheckInMapper keeps only the arrived flag.
             */
            override fun onSuccess(t: AppointmentArrivalStatus) {
                checkInLiveData.postValue(Resource.success(PatientCheckInMapper().mapCheckIn(t)))
            }
        }
}
