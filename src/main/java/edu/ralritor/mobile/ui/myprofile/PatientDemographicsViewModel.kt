/*
 * Loads one patient by id and publishes the result as a Resource through LiveData. loadPatient
 * posts a loading state, then runs the interactor on the io scheduler. On success, the inner
 * observer maps the domain object through PatientDemographicsMapper and posts it as a success.
 */
package edu.ralritor.mobile.ui.myprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import edu.ralritor.mobile.domain.interactor.patient.PatientByKeyInteractor
import edu.ralritor.mobile.domain.model.PatientDemographics
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData

import io.reactivex.schedulers.Schedulers

class PatientDemographicsViewModel(
    private val getPatientInfo: PatientByKeyInteractor
) : BaseViewModel() {

    private val patientLiveData = SingleEventLiveData<Resource<PatientDemographicsModel>>()

    fun getPatientLiveData(): LiveData<Resource<PatientDemographicsModel>> = patientLiveData

    fun loadPatient(patientFhirId: String) {
        // postValue is used here and in the observer because onSuccess runs on the io scheduler
        // thread, since no observeOn switches it back.
        patientLiveData.postValue(Resource.loading())
        getPatientInfo.run(patientFhirId)
            .subscribeOn(Schedulers.io())
            .subscribe(PatientInfoObserver(patientLiveData))
    }

    /**
     * Declared inner so it can reach the outer patientLiveData and disposables; loadPatient passes
     * that same patientLiveData in as liveData.
     */
    inner class PatientInfoObserver(liveData: MutableLiveData<Resource<PatientDemographicsModel>>
    ) : LiveDataObserver<PatientDemographics>(disposables, liveData) {
        override fun onSuccess(patientDemographics: PatientDemographics) {
            onPatientLoaded(patientDemographics)
        }

        private fun onPatientLoaded(patientDemographics: PatientDemographics) {
            patientLiveData.postValue(Resource.success(PatientDemographicsMapper().toModel(patientDemographics)))
        }

    }

}
