/*
 * Loads and saves the user's favorite menu and posts each outcome as a `Resource`. The UI reads
 * the results through `favoriteMenu` and `saveStatus`. A fetch runs the search interactor on the
 * IO scheduler, and its result is mapped to the model by `FetchFavoriteMenuObserver`. A save maps
 * the model to the domain type, runs the favorite interactor, and posts a success or error
 * message.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.home.HomeFavoriteInteractor
import edu.ralritor.mobile.domain.interactor.home.HomeSearchInteractor
import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * View model for favorite menu
 * Saves favorite menu selections
 */
class FavoriteMenuViewModel(
        private val saveFavoriteMenu: HomeFavoriteInteractor,
        private val fetchFavoriteMenu: HomeSearchInteractor
) :
        BaseViewModel() {
    private val saveResult = SingleEventLiveData<Resource<String>>()
    private val fetchResult = SingleEventLiveData<Resource<FavoriteMenuModel>>()

    /**
     * There is no `observeOn`, so the observer runs on an IO thread; it must use `postValue`
     * rather than `setValue` to reach the LiveData.
     */
    fun fetchFavorites(currentUserID: String) {
        fetchFavoriteMenu.execute(currentUserID).subscribeOn(Schedulers.io())
                .subscribe(FetchFavoriteMenuObserver(fetchResult))
    }

    val saveStatus: LiveData<Resource<String>>
        get() = saveResult

    val favoriteMenu: LiveData<Resource<FavoriteMenuModel>>
        get() = fetchResult

    fun saveFavorites(favoriteMenuModel: FavoriteMenuModel) {
        // The subscription goes into `disposables` so that it can be disposed with the view
        // model's other subscriptions.
        disposables.add(saveFavoriteMenu.execute(FavoriteMenuMapper().toDomain(favoriteMenuModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Success is posted only once the save has completed, and a failure as an error.
                .subscribe({ saveResult.postValue(Resource.success("data saved successfully")) },
                        { error -> saveResult.postValue(Resource.error("error in saving favorites :" + error)) }))
    }

    inner class FetchFavoriteMenuObserver(liveData: MutableLiveData<Resource<FavoriteMenuModel>>) :
            LiveDataObserver<MenuFavorites>(disposables, liveData) {
        /**
         * Only the success path is overridden here; the mapper turns the domain result into the UI
         * model before it is posted.
         */
        override fun onSuccess(favoriteMenuModelInfo: MenuFavorites) {
            fetchResult.postValue(Resource.success(FavoriteMenuMapper().toModel(favoriteMenuModelInfo)))
        }
    }
}
