/*
 * Loads one coupon by key and publishes its states through a LiveData. loadCoupon posts the
 * loading state and subscribes to the interactor's stream on the IO scheduler, and CouponObserver
 * then posts the successful result for the activity to render.
 */
package edu.ralritor.mobile.ui.goodRx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxCouponInteractor
import edu.ralritor.mobile.domain.model.goodRx.Coupon
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CouponViewModel @Inject constructor(
    private val getCoupons: GoodRxCouponInteractor
) : BaseViewModel() {

    private val couponLiveData = MutableLiveData<Resource<Coupon>>()

    fun loadCoupon(couponKey: String) {
        // postValue may be called from any thread, which matters because the work below is
        // subscribed on the IO scheduler.
        couponLiveData.postValue(Resource.loading())
        getCoupons.execute(couponKey)
            .subscribeOn(Schedulers.io())
            .subscribe(CouponObserver(couponLiveData))
    }

    fun getCouponLiveData(): LiveData<Resource<Coupon>> {
        return couponLiveData
    }

    /**
     * An inner class so it can post to the ViewModel's own couponLiveData, the instance the
     * activity observes; it is built with the ViewModel's disposables.
     */
    inner class CouponObserver(liveData: MutableLiveData<Resource<Coupon>>) :
        LiveDataObserver<Coupon>(disposables, liveData) {

        override fun onSuccess(coupon: Coupon) {
            onCouponLoaded(coupon)
        }

        private fun onCouponLoaded(value: Coupon) {
            couponLiveData.postValue(Resource.success(value))
        }
    }
}
