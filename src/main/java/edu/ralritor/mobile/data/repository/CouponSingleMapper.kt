package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.goodRx.CouponMapper
import edu.ralritor.mobile.data.remote.model.goodRx.CouponEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Maps a coupon entity to its domain coupon, using a new CouponMapper each call.
 */
object CouponSingleMapper : (CouponEntity) -> z<*> {
    fun wrapCoupon(it: CouponEntity) = v.j(CouponMapper().toCoupon(it))

    override fun invoke(it: CouponEntity): z<*> = wrapCoupon(it)
}
