/*
 * Loads a patient's pregnancy status and exposes it as a `Resource` through `status`.
 * `loadPregnancyStatus` runs the interactor on the IO scheduler, and `PregnancyStatusObserver`
 * posts the result as a success.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.pregnancy.PregnancyStatusInteractor
import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.model.pregnancy.PregnancyStatus
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.schedulers.Schedulers

class PregnancyStatusViewModel(private val getPregnancyStatus: PregnancyStatusInteractor) :
        BaseViewModel() {
    private val statusLiveData = SingleEventLiveData<Resource<PregnancyStatus>>()

    /**
     * The interactor's `run` result must really be a `Single<PregnancyStatus>`; otherwise the cast
     * throws here, before anything is subscribed.
     */
    fun loadPregnancyStatus(patientIdentifier: PatientIdentifier) {
        (getPregnancyStatus.run(patientIdentifier) as io.reactivex.Single<PregnancyStatus>)
                .subscribeOn(Schedulers.io())
                .subscribe(PregnancyStatusObserver(statusLiveData))
    }

    val status: LiveData<Resource<PregnancyStatus>>
        get() = statusLiveData

    inner class PregnancyStatusObserver(liveData: MutableLiveData<Resource<PregnancyStatus>>) :
            LiveDataObserver<PregnancyStatus>(disposables, liveData) {
        /**
         * `postValue` is needed because no `observeOn` is applied and this callback runs on an IO
         * thread; everything but success is left to `LiveDataObserver`.
         */
        override fun onSuccess(pregnancyStatus: PregnancyStatus) {
            statusLiveData.postValue(Resource.success(pregnancyStatus))
        }
    }
}
