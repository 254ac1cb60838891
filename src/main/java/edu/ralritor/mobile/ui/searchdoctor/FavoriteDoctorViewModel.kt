/*
 * Loads and saves a user's favorite-doctor list for the UI through two interactors and publishes
 * the outcomes as Resource values in LiveData. fetchFavorite posts loading, runs the fetch on the
 * io scheduler and lets FavoriteInfoSubscriber map the FavoriteInfo into a FavoriteModel of NPI
 * strings. saveFavorite posts only a success message, never a loading or error value.
 */
package edu.ralritor.mobile.ui.searchdoctor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.doctor.DoctorAppointmentInteractor
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSlugInteractor
import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavoriteDoctorViewModel (
        private val saveFavoriteInfo: DoctorAppointmentInteractor,
        private val fetchFavoriteInfo: DoctorSlugInteractor
) : BaseViewModel() {

    private val _fetchFavoriteLiveData = SingleEventLiveData<Resource<FavoriteModel?>>()
    private val _saveFavoriteLiveData = SingleEventLiveData<Resource<*>>()

    val fetchFavoriteLiveData: LiveData<Resource<FavoriteModel?>>
        get() = _fetchFavoriteLiveData
    val saveFavoriteLiveData: LiveData<Resource<*>>
        get() = _saveFavoriteLiveData


    /**
     * Nothing is added to disposables here directly; the subscriber receives disposables through
     * its LiveDataObserver constructor.
     */
    fun fetchFavorite(currentUserID: String) {
        _fetchFavoriteLiveData.postValue(Resource.loading())
        fetchFavoriteInfo.execute(currentUserID).subscribeOn(Schedulers.io()).subscribe(FavoriteInfoSubscriber(_fetchFavoriteLiveData))
    }

    fun saveFavorite(favoriteInfo: FavoriteInfo) {
        // observeOn moves both callbacks to the main thread, and the returned Disposable is kept
        // in disposables with the other subscriptions.
        disposables.add(saveFavoriteInfo.execute(favoriteInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _saveFavoriteLiveData.postValue(Resource.success("data saved successfully")) },
                        { /* a failed save posts no success result */ }))
    }

    /**
     * onError is not overridden, so a failed fetch is handled by LiveDataObserver; onSuccess
     * writes the field directly, which is the same object fetchFavorite passes in.
     */
    private inner class FavoriteInfoSubscriber constructor(liveData: MutableLiveData<Resource<FavoriteModel?>>) : LiveDataObserver<FavoriteInfo>(disposables, liveData) {

        override fun onSuccess(t: FavoriteInfo) {
            _fetchFavoriteLiveData.postValue(Resource.success(FavoriteInfoMapper().toFavoriteModel(t)))
        }
    }

}
