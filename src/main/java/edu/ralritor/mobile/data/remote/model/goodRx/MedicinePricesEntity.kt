/*
 * Describes a JSON price response as nested data classes that Gson fills by matching each
 * SerializedName key, with the outer class wrapping one Data object found under "data". Data
 * carries supply, dosage, form and link fields, plus a list of per-pharmacy Price entries and an
 * EquivalentDrugs pair of brand and generic name lists.
 */
package edu.ralritor.mobile.data.remote.model.goodRx

import com.google.gson.annotations.SerializedName

data class MedicinePricesEntity(
    @SerializedName("data")
    val priceData: Data
) {

    data class Data(
        @SerializedName("days_supply")
        val daysSupply: Int,
        @SerializedName("display")
        val display: String,
        @SerializedName("dosage")
        val dosage: String,
        @SerializedName("equivalent_drugs")
        val equivalentDrugs: EquivalentDrugs,
        @SerializedName("form")
        val form: String,
        @SerializedName("manufacturer_type")
        val manufacturerType: String,
        @SerializedName("metric_quantity")
        val metricQuantity: Double,
        @SerializedName("mobile_url")
        val mobileUrl: String,
        @SerializedName("prices")
        val prices: List<Price>,
        @SerializedName("quantity")
        val quantity: Double,
        @SerializedName("short_mobile_url")
        val shortMobileUrl: String,
        @SerializedName("short_url")
        val shortUrl: String,
        @SerializedName("url")
        val url: String
    ) {
        data class EquivalentDrugs(
            @SerializedName("brand")
            val brand: List<String>,
            @SerializedName("generic")
            val generic: List<String>
        )

        /**
         * One entry per pharmacy; coupon fields, price, program cost, savings and ncpdp are
         * nullable, so readers must handle a missing value, and typing ncpdp as Any? lets Gson
         * accept whatever JSON type arrives there.
         */
        data class Price(
            @SerializedName("coupon_key")
            val couponKey: String?,
            @SerializedName("coupon_url")
            val couponUrl: String?,
            @SerializedName("ncpdp")
            val ncpdp: Any?,
            @SerializedName("pharmacy")
            val pharmacy: String,
            @SerializedName("pharmacy_type")
            val pharmacyType: String,
            @SerializedName("price")
            val price: Double?,
            @SerializedName("program_cost")
            val programCost: Double?,
            @SerializedName("savings")
            val savings: String?,
            @SerializedName("type")
            val type: String
        )
    }
}
