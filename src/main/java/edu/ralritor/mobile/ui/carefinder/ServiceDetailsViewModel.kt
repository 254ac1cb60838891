/*
 * Fetches the details of one service by ID and publishes them as Resource states on
 * servicesLiveData, which ServiceDetailsFragment observes. fetchServiceDetails posts a loading
 * state, then subscribes to the use case's fetchQuestions on the IO scheduler. On success the
 * inner observer maps the CareCenterList through ServicesModelMapper into a ServicesModel.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.CareCenterList
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class ServiceDetailsViewModel(private val fetchServicesDetails: QuestionsUseCase) : BaseViewModel() {

    private val servicesData = MutableLiveData<Resource<ServicesModel>>()

    val servicesLiveData: LiveData<Resource<ServicesModel>>
        get() = servicesData

    fun fetchServiceDetails(serviceId: String) {
        // postValue is used because the observer's callbacks may run off the main thread.
        servicesData.postValue(Resource.loading())

        fetchServicesDetails.fetchQuestions(serviceId)
            .subscribeOn(Schedulers.io())
            .subscribe(ServiceDetailsObserver(servicesData))
    }

    inner class ServiceDetailsObserver : LiveDataObserver<CareCenterList> {

        constructor(liveData: MutableLiveData<Resource<ServicesModel>>) : super(disposables, liveData)

        override fun onSuccess(t: CareCenterList) {
            servicesData.postValue(Resource.success(ServicesModelMapper().map(t)))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // A null exception message becomes the text "null" through toString.
            servicesData.postValue(Resource.error(e.message.toString()))
        }
    }
}
