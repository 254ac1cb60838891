/*
 * Fetches price comparisons for a drug identified by its ndc string and exposes them as LiveData.
 * loadPriceComparison posts a loading state before starting the request on the io scheduler. The
 * inner observer, tied to the view model's disposables, then posts a success state holding the
 * MedicinePrices once the request completes.
 */
package edu.ralritor.mobile.ui.goodRx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxDrugInteractor
import edu.ralritor.mobile.domain.model.goodRx.MedicinePrices
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class PriceComparisonViewModel(private val getPriceComparison: GoodRxDrugInteractor) : BaseViewModel() {

    private val priceComparisonLiveData: MutableLiveData<Resource<MedicinePrices>> = MutableLiveData()

    fun getLiveData(): LiveData<Resource<MedicinePrices>> {
        return priceComparisonLiveData
    }

    fun loadPriceComparison(ndc: String) {

        priceComparisonLiveData.postValue(Resource.loading())

        getPriceComparison.execute(ndc)
                .subscribeOn(Schedulers.io())
                .subscribeWith(PriceComparisonObserver(priceComparisonLiveData))
    }

    inner class PriceComparisonObserver(liveData: MutableLiveData<Resource<MedicinePrices>>)
        : LiveDataObserver<MedicinePrices>(disposables, liveData) {
        override fun onSuccess(prices: MedicinePrices) {
            postPrices(prices)
        }

        /**
         * Writes to the outer view model's LiveData, which is the same object passed to this
         * observer's constructor.
         */
        private fun postPrices(priceData: MedicinePrices) {
            priceComparisonLiveData.postValue(Resource.success(priceData))
        }

    }
}
