/*
 * Loads a patient's medications through the interactor and exposes the outcome as LiveData for the
 * UI to observe. loadMedications first posts a loading state, then runs the request on the io
 * scheduler. The inner observer then posts a success state carrying the result, and
 * LiveDataObserver registers its subscription with the view model's disposables.
 */
package edu.ralritor.mobile.ui.goodRx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxPriceInteractor
import edu.ralritor.mobile.domain.model.goodRx.Medications
import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class MedicationsViewModel(private val getMedications: GoodRxPriceInteractor) : BaseViewModel() {

    private val medicationsLiveData: MutableLiveData<Resource<Medications>> = MutableLiveData()

    fun getLiveData(): LiveData<Resource<Medications>> {
        return medicationsLiveData
    }

    fun loadMedications(patientEPIIdInfo: PatientEPIIdInfo) {

        // postValue is used because this update and the later success update may run off the main
        // thread.
        medicationsLiveData.postValue(Resource.loading())

        getMedications.execute(patientEPIIdInfo)
                .subscribeOn(Schedulers.io())
                .subscribeWith(MedicationsObserver(medicationsLiveData))
    }

    inner class MedicationsObserver(liveData: MutableLiveData<Resource<Medications>>)
        : LiveDataObserver<Medications>(disposables, liveData) {
        override fun onSuccess(medications: Medications) {
            postMedications(medications)
        }

        private fun postMedications(medicationList: Medications) {
            medicationsLiveData.postValue(Resource.success(medicationList))
        }

    }
}
