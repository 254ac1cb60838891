/*
 * Fetches the minimum registration age on demand and publishes it on minAgeResult. The interactor
 * runs on the io scheduler. The inner RegistrationMinAgeObserver, built on LiveDataObserver with
 * the shared disposables, maps each PatientRegistrationCount to a ValueModel and posts it as
 * success.
 */
package edu.ralritor.mobile.ui.patientregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.patientregistration.RegistrationStatusInteractor
import edu.ralritor.mobile.domain.model.patientregistration.PatientRegistrationCount
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class RegistrationMinAgeViewModel(
    private val fetchRegistrationMinAge: RegistrationStatusInteractor
) : BaseViewModel() {

    private val minAgeLiveData = MutableLiveData<Resource<ValueModel>>()
    val minAgeResult : LiveData<Resource<ValueModel>> get() = minAgeLiveData

    /**
     * Unlike the other flows in this package, no loading state is posted before the request.
     */
    fun fetchMinAge(){
        fetchRegistrationMinAge.run()
            .subscribeOn(Schedulers.io())
            .subscribe(RegistrationMinAgeObserver(minAgeLiveData))
    }

    /**
     * It must be inner to reach the view model's disposables and minAgeLiveData.
     */
    inner class RegistrationMinAgeObserver(liveData: MutableLiveData<Resource<ValueModel>>) :
    LiveDataObserver<PatientRegistrationCount>(disposables, liveData){
        override fun onSuccess(registrationMinAge: PatientRegistrationCount) {
            val modelMapper = RegistrationMinAgeMapper()
            val model = modelMapper.toRegistrationMinAgeModel(registrationMinAge)
            // This posts to minAgeLiveData directly rather than to the liveData parameter;
            // fetchMinAge passes that same object.
            minAgeLiveData.postValue(Resource.success(model))
        }

    }

}
