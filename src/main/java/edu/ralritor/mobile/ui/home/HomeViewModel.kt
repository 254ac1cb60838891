/*
 * Loads location data from two sources and exposes each result on its own single-event LiveData,
 * mapped through LocationFromRushMapper into a Resource. loadLocationFromRush subscribes to the
 * AppStateInteractor's execute() on the io scheduler, observes on the main thread and posts
 * success or error itself. loadLocationFromLocalStorage casts the FavoriteMenuDataSource's
 * getFavoriteMenus() result to a Single and hands it to LocalLocationObserver. That observer is
 * given BaseViewModel's shared disposables, the same set the first subscription is added to.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.app.AppStateInteractor
import edu.ralritor.mobile.domain.model.locationfromrush.LocationFromRush
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeViewModel(
    private val fetchLocationFromRush: FavoriteMenuDataSource,
    private val fetchLocationFromLocalStorage: AppStateInteractor
) : BaseViewModel() {

    private val _locationLiveData: SingleEventLiveData<Resource<LocationFromRushModel>> = SingleEventLiveData()
    private val _localLocationLiveData: SingleEventLiveData<Resource<LocationFromRushModel>> = SingleEventLiveData()

    /**
     * Exposed as read-only LiveData so only this view model can post values.
     */
    val locationLiveData: LiveData<Resource<LocationFromRushModel>>
        get() = _locationLiveData
    val localLocationLiveData: LiveData<Resource<LocationFromRushModel>>
        get() = _localLocationLiveData

    fun loadLocationFromRush() {
        val disposable = fetchLocationFromLocalStorage.execute()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The cast throws ClassCastException if the interactor emits anything other than
                // LocationFromRush.
                _locationLiveData.postValue(Resource.success(LocationFromRushMapper().map(it as LocationFromRush)))
            }, {
                // The message is the prefix joined with the throwable's toString().
                _locationLiveData.postValue(Resource.error("Error in fetching menus from server:" + it))
            })
        disposables.add(disposable)
    }

    fun loadLocationFromLocalStorage() {
        (fetchLocationFromRush.getFavoriteMenus() as io.reactivex.Single<LocationFromRush>)
            .subscribeOn(Schedulers.io())
            .subscribeWith(LocalLocationObserver(_localLocationLiveData))
    }


    private inner class LocalLocationObserver(liveData: MutableLiveData<Resource<LocationFromRushModel>>) :
        LiveDataObserver<LocationFromRush>(disposables, liveData) {
        override fun onSuccess(t: LocationFromRush) {
            onLocationSuccess(t)
        }

        /**
         * Posts to the outer _localLocationLiveData, which is the same instance passed to the
         * constructor by loadLocationFromLocalStorage.
         */
        fun onLocationSuccess(t: LocationFromRush) {
            _localLocationLiveData.postValue(Resource.success(LocationFromRushMapper().map(t)))
        }
    }
}
