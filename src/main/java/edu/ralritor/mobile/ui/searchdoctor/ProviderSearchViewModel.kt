/*
 * Runs a provider search and reports it through one LiveData. search posts a loading state, maps
 * the UI parameters to domain form and subscribes on the IO scheduler; the inner Observer,
 * registered with the base class's disposables, maps a successful ProviderSearch back to a
 * ProviderSearchModel and posts it as success.
 */
package edu.ralritor.mobile.ui.searchdoctor

import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSearchInteractor
import edu.ralritor.mobile.domain.model.ProviderSearch
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

/**
 * This class will be used to expose LiveData to the UI.
 */
class ProviderSearchViewModel(
    val searchProvider: DoctorSearchInteractor
) : BaseViewModel() {
    private val liveData = MutableLiveData<Resource<ProviderSearchModel?>>()

    fun liveData(): MutableLiveData<Resource<ProviderSearchModel?>> = liveData

    fun search(searchParam: ProviderSearchParamModel) {
        // postValue is used because results arrive off the main thread; loading is posted before
        // subscribing so the UI sees it first.
        liveData.postValue(Resource.loading())
        searchProvider
            .newObservable(ProviderSearchParamMapper().toParam(searchParam))
            .subscribeOn(Schedulers.io())
            .subscribe(Observer(liveData))
    }

    inner class Observer(liveData: MutableLiveData<Resource<ProviderSearchModel?>>) :
        LiveDataObserver<Any>(disposables, liveData) {
        override fun onSuccess(data: Any) {
            // Any result that is not a ProviderSearch throws ClassCastException here.
            postProviderSearch(data as ProviderSearch)
        }

        fun postProviderSearch(providerSearch: ProviderSearch) {
            // This goes through the outer liveData(), the same instance search passed to the
            // constructor.
            liveData().postValue(Resource.success(ProviderSearchMapper().toProviderSearchModel(providerSearch)))

        }
    }
}
