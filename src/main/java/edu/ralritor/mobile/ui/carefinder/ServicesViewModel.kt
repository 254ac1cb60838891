/*
 * Loads the care center list and exposes it as LiveData of ServicesModel: loadServices posts
 * loading, runs fetchSymptoms on the io scheduler, and ServicesObserver posts the mapped model as
 * success or the error message.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.CareCenterList
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class ServicesViewModel(private val fetchServicesList: SymptomsFetcher) : BaseViewModel() {

  private val servicesLiveData =
      MutableLiveData<Resource<ServicesModel>>()

  val services: LiveData<Resource<ServicesModel>>
    get() = servicesLiveData

  fun loadServices() {
    // Loading goes out first so observers see it before any result.
    servicesLiveData.postValue(Resource.loading())
    fetchServicesList.fetchSymptoms()
        .subscribeOn(Schedulers.io())
        .subscribe(ServicesObserver(servicesLiveData))
  }

  inner class ServicesObserver(
      liveData: MutableLiveData<Resource<ServicesModel>>
  ) : LiveDataObserver<CareCenterList>(disposables, liveData) {
    override fun onSuccess(t: CareCenterList) {
      val modelsList = ServicesModelMapper().map(t)
      servicesLiveData.postValue(Resource.success(data = modelsList))
    }

    override fun onError(e: Throwable) {
      super.onError(e)
      // A throwable with a null message is posted as the text "null".
      servicesLiveData.postValue(Resource.error(e.message.toString()))
    }
  }
}
