/*
 * Loads news through two interactors and exposes each result as a single-event LiveData of
 * Resource, mapped to NewFromRushModel by NewFromRushMapper. loadRushNews runs
 * AppSessionInteractor on the io scheduler, handles the result on the main thread and posts
 * success or error to rushNews. loadLocalNews runs HomeBannerInteractor, and NewsObserver posts
 * the mapped result to localNews.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.app.AppSessionInteractor
import edu.ralritor.mobile.domain.interactor.home.HomeBannerInteractor
import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsViewModel(
    private val fetchNewFromRush: HomeBannerInteractor,
    private val fetchNewsFromLocalStorage: AppSessionInteractor
) : BaseViewModel() {

    /**
     * Each private SingleEventLiveData backs a public LiveData that exposes it read-only.
     */
    private val rushNewsLiveData = SingleEventLiveData<Resource<NewFromRushModel>>()
    val rushNews: LiveData<Resource<NewFromRushModel>>
        get() = rushNewsLiveData

    private val localNewsLiveData = SingleEventLiveData<Resource<NewFromRushModel>>()
    val localNews: LiveData<Resource<NewFromRushModel>>
        get() = localNewsLiveData


    fun loadRushNews() {
        // The emitted value is cast to NewFromRush, so a value of any other type fails inside the
        // success handler. The subscription is kept in disposables.
        val disposable = fetchNewsFromLocalStorage.execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val mapper = NewFromRushMapper()
                rushNewsLiveData.postValue(Resource.success(mapper.map(it as NewFromRush)))
            }, {
                rushNewsLiveData.postValue(Resource.error("Error in fetching menus from server:$it"))
            })
        disposables.add(disposable)
    }

    fun loadLocalNews() {
        // There is no observeOn here; postValue hands the value to the main thread itself.
        fetchNewFromRush.execute()
            .subscribeOn(Schedulers.io())
            .subscribeWith(NewsObserver(localNewsLiveData))
    }

    private inner class NewsObserver(liveData: MutableLiveData<Resource<NewFromRushModel>>) :
        LiveDataObserver<NewFromRush>(disposables, liveData) {

        override fun onSuccess(next: NewFromRush) {
            val mapper = NewFromRushMapper()
            // Maps the emitted NewFromRush and posts it as a success to localNews.
            localNewsLiveData.postValue(Resource.success(mapper.map(next)))
        }

    }
}
