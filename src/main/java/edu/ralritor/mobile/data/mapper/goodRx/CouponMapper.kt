/*
 * Converts a CouponEntity into the domain Coupon by rebuilding its nested coupon data as
 * Coupon.Data and wrapping it.
 */
package edu.ralritor.mobile.data.mapper.goodRx

import edu.ralritor.mobile.data.remote.model.goodRx.CouponEntity
import edu.ralritor.mobile.domain.model.goodRx.Coupon

class CouponMapper {
    fun toCoupon(
        couponEntity: CouponEntity
    ): Coupon {
        // All nine fields, couponHtml and url among them, are assigned unchanged with no parsing
        // or formatting.
        val couponData =  Coupon.Data(
            couponHtml = couponEntity.couponData.couponHtml,
            groupNumber = couponEntity.couponData.groupNumber,
            memberId = couponEntity.couponData.memberId,
            pharmPhone = couponEntity.couponData.pharmPhone,
            phone = couponEntity.couponData.phone,
            price = couponEntity.couponData.price,
            rxbin = couponEntity.couponData.rxbin,
            rxpcn = couponEntity.couponData.rxpcn,
            url = couponEntity.couponData.url
        )
        // The result holds only couponData.
        return  Coupon(couponData = couponData)
    }
}
