/*
 * Loads app settings through the injected interactor on the IO scheduler and exposes the outcome
 * as read-only LiveData of Resource<AppSettings>. The inner callback is built on LiveDataObserver
 * with the view model's disposables. Only onSuccess is overridden here, so any other outcome is
 * handled by LiveDataObserver.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.app.ConfigFetchInteractor
import edu.ralritor.mobile.domain.model.app.AppSettings
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class AppSettingsViewModel(private val fetchAppSettings: ConfigFetchInteractor)
    : BaseViewModel() {

    private val _settingsLiveData: MutableLiveData<Resource<AppSettings>> = MutableLiveData()

    val settingsLiveData: LiveData<Resource<AppSettings>>
        get() = _settingsLiveData

    /**
     * The cast checks only that execute() returned a Single, not its element type. No observeOn is
     * applied, so the callback runs off the main thread and must use postValue; setValue would
     * throw there.
     */
    fun loadAppSettings() {

        (fetchAppSettings
                .execute() as io.reactivex.Single<AppSettings>)
                .subscribeOn(Schedulers.io())
                .subscribe(AppSettingsCallback(_settingsLiveData))

    }


    inner class AppSettingsCallback(liveData: MutableLiveData<Resource<AppSettings>>) :
            LiveDataObserver<AppSettings>(disposables, liveData) {

        override fun onSuccess(appSettings: AppSettings) {
            // Posts to the outer field directly, while the liveData passed to the constructor is
            // handed only to LiveDataObserver.
            _settingsLiveData.postValue(Resource.success(appSettings))
        }

    }

}
