/*
 * Loads persisted settings on the io scheduler and publishes them through settings as a Resource.
 * The LiveDataObserver registers with the model's disposables, and a successful load is posted
 * with postValue, which accepts calls from background threads.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import edu.ralritor.mobile.domain.interactor.app.AppVersionInteractor
import edu.ralritor.mobile.domain.model.app.PersistedSettings
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource

import io.reactivex.schedulers.Schedulers

class SettingsViewModel internal constructor(private val fetchSettings: AppVersionInteractor) : BaseViewModel() {

    private val settingsLiveData: MutableLiveData<Resource<PersistedSettings>> = MutableLiveData()

    /**
     * The unchecked cast assumes execute returns a Single of PersistedSettings; each call starts a
     * new load.
     */
    fun loadSettings() {
        (fetchSettings.execute() as io.reactivex.Single<PersistedSettings>)
            .subscribeOn(Schedulers.io())
            .subscribe(
                SettingsObserver(
                    settingsLiveData
                )
            )
    }

    val settings: LiveData<Resource<PersistedSettings>>
        get() = settingsLiveData

    inner class SettingsObserver : LiveDataObserver<PersistedSettings> {

        /**
         * Passing disposables ties the subscription to the view model's disposables.
         */
        constructor (liveData: MutableLiveData<Resource<PersistedSettings>>) : super(disposables, liveData)

        fun postSettings(persistedSettings: PersistedSettings) {
            settingsLiveData.postValue(Resource.success(persistedSettings))
        }

        /**
         * Only success is overridden here; other outcomes are left to LiveDataObserver.
         */
        override fun onSuccess(persistedSettings: PersistedSettings) {
            postSettings(persistedSettings)
        }
    }
}
