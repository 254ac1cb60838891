/*
 * Exposes client credentials to the UI as LiveData of Resource states. fetchCredentials posts a
 * loading state, subscribes to the interactor's request on the io scheduler, and hands the outcome
 * to CredentialsSubscriber. The subscriber maps the returned attributes through
 * ClientCredentialsMapper and posts a success. onSuccess is the only override here; the base
 * LiveDataObserver receives the view model's disposables and this same liveData.
 */
package edu.ralritor.mobile.ui.bluebutton

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonDataInteractor
import edu.ralritor.mobile.domain.model.bluebutton.BlueButtonCredentialsAttributes
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class BlueButtonCredentialsViewModel(
        private val fetchBlueButtonCredentials: BlueButtonDataInteractor
) : BaseViewModel() {

    private val liveData: MutableLiveData<Resource<ClientCredentials>> = MutableLiveData()

    val result: LiveData<Resource<ClientCredentials>>
        get() = liveData

    fun fetchCredentials() {
        liveData.postValue(Resource.loading())
        fetchBlueButtonCredentials
                .execute()
                .subscribeOn(Schedulers.io())
                .subscribe(CredentialsSubscriber(liveData))
    }

    inner class CredentialsSubscriber(liveData: MutableLiveData<Resource<ClientCredentials>>)
        : LiveDataObserver<BlueButtonCredentialsAttributes>(disposables, liveData) {

        override fun onSuccess(t: BlueButtonCredentialsAttributes) {
            // No observeOn is set, so this runs on the io thread rather than the main thread,
            // which is why postValue is used instead of setValue.
            this@BlueButtonCredentialsViewModel.liveData.postValue(Resource.success(ClientCredentialsMapper().toClientCredentials(t)))
        }

    }

}
