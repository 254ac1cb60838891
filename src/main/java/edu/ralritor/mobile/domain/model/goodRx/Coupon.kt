/*
 * Holds one coupon's fields, nested as a Data object under couponData; equality compares every
 * field.
 */
package edu.ralritor.mobile.domain.model.goodRx

data class Coupon(
    val couponData: Data
) {
    data class Data(
        val couponHtml: String,
        val groupNumber: String,
        val memberId: String,
        val pharmPhone: String,
        val phone: String,
        val price: Double,
        val rxbin: String,
        val rxpcn: String,
        val url: String
    )
}
