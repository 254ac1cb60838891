/*
 * Loads patient coverage info for a token id and a patient id and exposes the outcome as LiveData
 * of a Resource. loadPatientInfo first posts a loading state, then subscribes to the interactor on
 * the io scheduler. PatientInfoObserver turns a successful PatientInfoAttributes into a
 * PatientInfoAttributesModel and posts it as success. The observer is given the view model's
 * disposables and the same LiveData.
 */
package edu.ralritor.mobile.ui.bluebutton

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonAuthInteractor
import edu.ralritor.mobile.domain.model.bluebutton.PatientInfoAttributes
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class PatientInfoViewModel(
    private val patientInfoAttributes: BlueButtonAuthInteractor
) : BaseViewModel() {

    private val result = MutableLiveData<Resource<PatientInfoAttributesModel>>()

    val patientInfoResult: LiveData<Resource<PatientInfoAttributesModel>>
        get() = result

    /**
     * Each call starts a new subscription; postValue is thread-safe, and the success path needs
     * that because it runs on an io thread.
     */
    fun loadPatientInfo(tokenID: String, patientID: String) {
        result.postValue(Resource.loading())
        patientInfoAttributes.execute(tokenID, patientID)
            .subscribeOn(Schedulers.io())
            .subscribe(PatientInfoObserver(result))
    }

    inner class PatientInfoObserver(liveData: MutableLiveData<Resource<PatientInfoAttributesModel>>) :
        LiveDataObserver<PatientInfoAttributes>(disposables, liveData) {

        /**
         * This posts through the outer result field rather than the constructor argument;
         * loadPatientInfo passes that same LiveData, so both match.
         */
        override fun onSuccess(t: PatientInfoAttributes) {
            result.postValue(
                Resource.success(
                    PatientInfoAttributesMapper().toAttributesModel(
                        t
                    )
                )
            )
        }
    }
}
