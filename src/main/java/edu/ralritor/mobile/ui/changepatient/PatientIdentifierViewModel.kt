/*
 * Looks up identifiers for a patient and exposes the result as Resource states through LiveData.
 * loadIdentifiers posts a loading state, maps the UI model to a request, runs the interactor on
 * the IO scheduler and subscribes an IdentifiersCallback. The callback maps the domain result back
 * to PatientIdentifiersModel and posts success. It gets the view model's disposables and the
 * LiveData through its LiveDataObserver base, and only the success path is overridden here.
 */
package edu.ralritor.mobile.ui.changepatient

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.patient.PatientIdentifierLookupInteractor
import edu.ralritor.mobile.domain.model.PatientIdentifiers
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierMapper
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifiersModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifiersMapper
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class PatientIdentifierViewModel(private val fetchPatientIdentifiers: PatientIdentifierLookupInteractor) :
    BaseViewModel() {

    private val identifiersLiveData: MutableLiveData<Resource<PatientIdentifiersModel>> = MutableLiveData()

    fun loadIdentifiers(patientIdentifierModel: PatientIdentifierModel) {
        // postValue may be called from any thread, but when several values are posted before the
        // main thread runs, observers receive only the last one.
        identifiersLiveData.postValue(Resource.loading())
        val patientIdentifierRequest = PatientIdentifierMapper().toPatientIdentifier(patientIdentifierModel)
        // No observeOn is applied, so the callback may run off the main thread, which is why the
        // result is posted rather than set.
        fetchPatientIdentifiers.run(patientIdentifierRequest).subscribeOn(Schedulers.io())
            .subscribe(IdentifiersCallback(identifiersLiveData))
    }

    /**
     * Returned as read-only LiveData, so observers can watch the value but cannot change it.
     */
    fun getIdentifiersLiveData(): LiveData<Resource<PatientIdentifiersModel>> {
        return identifiersLiveData
    }

    /**
     * Declared inner so that the success path can reach the view model's identifiersLiveData, the
     * same object passed in on the line that subscribes it.
     */
    inner class IdentifiersCallback(liveData: MutableLiveData<Resource<PatientIdentifiersModel>>): LiveDataObserver<PatientIdentifiers>(disposables, liveData){

        override fun onSuccess(t: PatientIdentifiers) {
            onIdentifiersLoaded(t)
        }

        fun onIdentifiersLoaded(patientIdentifier: PatientIdentifiers) {
            val patientIdentifiers = PatientIdentifiersMapper().toModel(patientIdentifier)
            identifiersLiveData.postValue(Resource.success(patientIdentifiers))
        }
    }
}
