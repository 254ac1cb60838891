/*
 * Given a token, requests the coupon for the key fixed at construction, sending authorized headers
 * and a one-entry query, and maps the reply through CouponSingleMapper.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import io.reactivex.SingleSource
import java.util.HashMap

/**
 * Invocation pipeline (our current req/res) to retrieve a coupon from GoodRx
 */
class CouponFetchFunction (
        private val tokenRepository: TokenRepository,
        private val couponKey: String,
        private val careRepository: CareRepository,
) : (String) -> SingleSource<*> {
    override operator fun invoke(token: String): SingleSource<*> {
        val headers = tokenRepository.getCommonHeaders()
        tokenRepository.apply {
            headers.apply {
                put(context.getString(R.string.authorization), "${context.getString(R.string.bearer)}$token")
                put(context.getString(R.string.content_type), context.getString(R.string.application_json))
                // A literal Content-Type entry is put last; where the resource key is the same
                // string, this later value replaces the JSON one, since a map keeps one value per
                // key.
                put("Content-Type", "application/x-www-form-urlencoded")
            }
        }
        val query = HashMap<String, String>()
        query["coupon_key"] = couponKey
        return careRepository.api.getCoupon(headers, query)
                .flatMap(FunctionAdapter(CouponSingleMapper))
    }
}
