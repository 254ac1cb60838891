package edu.ralritor.mobile.domain.interactor.goodRx

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.goodRx.Coupon
import io.reactivex.Single

/**
 * Fetches the GoodRx coupon for the coupon key of one pharmacy price.
 */
class GoodRxCouponInteractor(val repository: AppRepository) {
    fun execute(couponKey: String): Single<Coupon> {
        return repository.fetchCoupon(couponKey) as Single<Coupon>
    }
}
