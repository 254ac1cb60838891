/*
 * Loads speciality settings on an IO thread and publishes each stage as a Resource through
 * LiveData. fetchSpecialities first posts a loading state. The inner observer then posts either
 * success, with the settings mapped to a SpecialitiesRequest, or an error holding the exception
 * message. The observer receives the base view model's disposables and the same LiveData that
 * getSpecialities exposes to the screen.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.SpecialitiesSettings
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class SpecialitiesViewModel(private val fetchSpecialitiesSettings: ServicesFetcher) : BaseViewModel() {

    private val specialitiesLiveData: MutableLiveData<Resource<*>> = MutableLiveData()

    fun fetchSpecialities() {
        specialitiesLiveData.postValue(Resource.loading())
        fetchSpecialitiesSettings.fetchServices()
            .subscribeOn(Schedulers.io())
            .subscribe(SpecialitiesObserver(specialitiesLiveData))
    }

    fun getSpecialities(): LiveData<Resource<*>> = specialitiesLiveData

    inner class SpecialitiesObserver(liveData: MutableLiveData<Resource<*>>) :
        LiveDataObserver<SpecialitiesSettings>(disposables, liveData) {
        override fun onSuccess(t: SpecialitiesSettings) {
            specialitiesLiveData.postValue(Resource.success(SpecialitiesRequestMapper().map(t)))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // If the exception has no message, toString turns the null into the text "null".
            specialitiesLiveData.postValue(Resource.error(e.message.toString()))
        }
    }
}
