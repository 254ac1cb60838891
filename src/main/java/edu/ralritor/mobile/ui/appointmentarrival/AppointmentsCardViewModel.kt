/*
 * Drives the appointments card: loadAppointments posts a loading state, maps the card parameters,
 * runs the interactor on the RxJava io scheduler and routes the result through an inner observer
 * into one SingleEventLiveData. The observer is an inner class so it can reach the view model's
 * disposables and its live data. It maps only a success, with PatientAppointmentModelMapper, and
 * leaves any other outcome to LiveDataObserver.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParamModel
import edu.ralritor.mobile.domain.interactor.appontmentarrival.AppointmentsCardInteractor
import edu.ralritor.mobile.domain.model.appointmentarrival.PatientAppointment
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData

class AppointmentsCardViewModel constructor(
    private val fetchPatientAppointments: AppointmentsCardInteractor): BaseViewModel() {

    /**
     * Exposed through getResultLiveData; values are posted rather than set because the success
     * callback can run off the main thread.
     */
    private val resultLiveData = SingleEventLiveData<Resource<*>>()
    fun loadAppointments(appointmentsCardParamModel: AppointmentsCardParamModel) {
        resultLiveData.postValue(Resource.loading())

        fetchPatientAppointments.execute(
            AppointmentsCardParamMapper().mapToCardParam(appointmentsCardParamModel))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(AppointmentsCardObserver(resultLiveData))
    }

    fun getResultLiveData(): MutableLiveData<Resource<*>> {
        return resultLiveData
    }

    inner class AppointmentsCardObserver constructor(liveData: MutableLiveData<Resource<*>>):
        LiveDataObserver<PatientAppointment>(disposables, liveData) {

        override fun onSuccess(patientAppointment: PatientAppointment) {
            resultLiveData.postValue(Resource.success(
                PatientAppointmentModelMapper().mapToModel(patientAppointment))
            )
        }
    }
}
