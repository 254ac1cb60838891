/*
 * Fetches a patient's coverage and publishes it as LiveData of Resource states. fetchCoverage
 * posts a loading state, then runs the interactor on the io scheduler with the given token and
 * patient IDs. CoverageSubscriber maps the response through PatientCoverageMapper and posts it as
 * a success.
 */
package edu.ralritor.mobile.ui.bluebutton

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonStatusInteractor
import edu.ralritor.mobile.domain.model.bluebutton.PatientCoverageAttributes
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class PatientCoverageViewModel(
        private val patientCoverageAttributes: BlueButtonStatusInteractor
) : BaseViewModel() {

    private val liveData: MutableLiveData<Resource<PatientCoverageResult>> = MutableLiveData()

    val result: LiveData<Resource<PatientCoverageResult>>
        get() = liveData

    fun fetchCoverage(tokenID: String, patientID: String) {
        liveData.postValue(Resource.loading())
        patientCoverageAttributes
                .execute(tokenID, patientID)
                .subscribeOn(Schedulers.io())
                .subscribe(CoverageSubscriber(liveData))
    }

    inner class CoverageSubscriber(liveData: MutableLiveData<Resource<PatientCoverageResult>>)
        : LiveDataObserver<PatientCoverageAttributes>(disposables, liveData) {

        override fun onSuccess(data: PatientCoverageAttributes) {
            // A fresh mapper is built for each response. Without observeOn this callback runs on
            // the io thread, so postValue is required.
            this@PatientCoverageViewModel.liveData.postValue(Resource.success(PatientCoverageMapper().map(data)))
        }

    }

}
