/*
 * Fetches app update details through HomeDataInteractor on the IO scheduler, maps them with
 * AppUpdateMapper and exposes the result as LiveData of Resource<AppUpdateModel>. The callback
 * registers with the view model's disposables and posts from the background thread.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.home.HomeDataInteractor
import edu.ralritor.mobile.domain.model.AppUpdateDetails
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class AppUpdateViewModel(private val appUpdateDetails: HomeDataInteractor)
    : BaseViewModel() {

    private val _appUpdateLiveData: MutableLiveData<Resource<AppUpdateModel>> = MutableLiveData()

    val appUpdateLiveData: LiveData<Resource<AppUpdateModel>>
        get() = _appUpdateLiveData

    /**
     * No cast is needed because execute() is subscribed to directly as the source of
     * AppUpdateDetails. Each call starts a new subscription, so repeated calls can post more than
     * one value.
     */
    fun loadAppUpdate() {

        appUpdateDetails
                .execute()
                .subscribeOn(Schedulers.io())
                .subscribe(AppUpdateCallback(_appUpdateLiveData))

    }


    inner class AppUpdateCallback(liveData: MutableLiveData<Resource<AppUpdateModel>>) :
            LiveDataObserver<AppUpdateDetails>(disposables, liveData) {

        override fun onSuccess(t: AppUpdateDetails) {
            // A new mapper is created for each success, and mapping runs on the emitting thread
            // before postValue hands the model to the main thread.
            _appUpdateLiveData.postValue(Resource.success(AppUpdateMapper().toAppUpdateModel(t)))
        }

    }

}
