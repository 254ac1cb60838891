/*
 * Holds the parsed coupon response: Gson reads the top-level "data" object into Data and binds
 * each snake_case key through SerializedName.
 */
package edu.ralritor.mobile.data.remote.model.goodRx

import com.google.gson.annotations.SerializedName

data class CouponEntity(
    @SerializedName("data")
    val couponData: Data
) {
    /**
     * Gson fills these fields by reflection, so Kotlin's non-null types are not enforced when a
     * key is absent.
     */
    data class Data(
        @SerializedName("coupon_html")
        val couponHtml: String,
        @SerializedName("group_number")
        val groupNumber: String,
        @SerializedName("member_id")
        val memberId: String,
        @SerializedName("pharm_phone")
        val pharmPhone: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("price")
        val price: Double,
        @SerializedName("rxbin")
        val rxbin: String,
        @SerializedName("rxpcn")
        val rxpcn: String,
        @SerializedName("url")
        val url: String
    )
}
