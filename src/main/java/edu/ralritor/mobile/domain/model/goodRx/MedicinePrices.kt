/*
 * Holds pricing details in a nested Data object that groups Price entries with brand and generic
 * equivalent lists.
 */
package edu.ralritor.mobile.domain.model.goodRx

data class MedicinePrices(
    val priceData: Data
) {
    data class Data(
        val daysSupply: Int,
        val display: String,
        val dosage: String,
        val equivalentDrugs: EquivalentDrugs,
        val form: String,
        val manufacturerType: String,
        val metricQuantity: Double,
        val mobileUrl: String,
        val prices: List<Price>,
        val quantity: Double,
        val shortMobileUrl: String,
        val shortUrl: String,
        val url: String
    ) {
        /**
         * Items are typed Any, so callers must check each item's type before use.
         */
        data class EquivalentDrugs(
            val brand: List<Any>,
            val generic: List<Any>
        )

        /**
         * Only pharmacy, pharmacyType and type are non-null; the price, coupon and savings fields
         * may be absent.
         */
        data class Price(
            val couponKey: String?,
            val couponUrl: String?,
            val ncpdp: Any?,
            val pharmacy: String,
            val pharmacyType: String,
            val price: Double?,
            val programCost: Double?,
            val savings: String?,
            val type: String
        )
    }
}
