/*
 * Converts a coupon entity with CouponMapper.toCoupon and wraps the result in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.goodRx.CouponMapper
import edu.ralritor.mobile.data.remote.model.goodRx.CouponEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object CouponSingleMapper : (CouponEntity) -> SingleSource<*> {
    /**
     * The conversion runs on each call, not on subscription.
     */
    fun wrapCoupon(it: CouponEntity) = Single.just(CouponMapper().toCoupon(it))

    override fun invoke(it: CouponEntity): SingleSource<*> = wrapCoupon(it)
}
