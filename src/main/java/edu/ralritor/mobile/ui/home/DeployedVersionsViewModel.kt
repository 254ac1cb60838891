/*
 * Loads deployed versions through FeatureFlagsInteractor on the IO scheduler and publishes them as
 * LiveData of Resource<DeployedVersions>. The inner callback shares the view model's disposables
 * and posts success values from the background thread.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.app.FeatureFlagsInteractor
import edu.ralritor.mobile.domain.model.app.DeployedVersions
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class DeployedVersionsViewModel(private val fetchState: FeatureFlagsInteractor)
    : BaseViewModel() {

    private val _versionsLiveData: MutableLiveData<Resource<DeployedVersions>> = MutableLiveData()

    val versionsLiveData: LiveData<Resource<DeployedVersions>>
        get() = _versionsLiveData

    /**
     * Only the Single class is checked at runtime by this cast. An element of another type would
     * fail later, in onSuccess.
     */
    fun loadDeployedVersions() {

        (fetchState
                .execute() as io.reactivex.Single<DeployedVersions>)
                .subscribeOn(Schedulers.io())
                .subscribe(DeployedVersionsCallback(_versionsLiveData))

    }


    inner class DeployedVersionsCallback(liveData: MutableLiveData<Resource<DeployedVersions>>) :
            LiveDataObserver<DeployedVersions>(disposables, liveData) {

        override fun onSuccess(t: DeployedVersions) {
            // Posted rather than set because the Single is not observed on the main thread.
            _versionsLiveData.postValue(Resource.success(t))
        }
    }

}
