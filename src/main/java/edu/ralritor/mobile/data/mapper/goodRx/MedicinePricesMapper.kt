/*
 * Converts a MedicinePricesEntity into the domain MedicinePrices by rebuilding its price data. The
 * equivalent-drug lists are copied, each price entry is rebuilt, and the remaining fields are
 * assigned directly before everything is wrapped in MedicinePrices.
 */
package edu.ralritor.mobile.data.mapper.goodRx

import edu.ralritor.mobile.data.remote.model.goodRx.MedicinePricesEntity
import edu.ralritor.mobile.domain.model.goodRx.MedicinePrices

class MedicinePricesMapper {
    fun toMedicinePrices(
        medicinePricesEntity: MedicinePricesEntity
    ): MedicinePrices {

        // toMutableList makes new lists, so changes to the domain brand and generic lists do not
        // reach the entity, nor the reverse.
        val brandList = medicinePricesEntity.priceData.equivalentDrugs.brand.toMutableList()
        val genericList = medicinePricesEntity.priceData.equivalentDrugs.generic.toMutableList()

        val prices = arrayListOf<MedicinePrices.Data.Price>()
        // Price entries keep entity order with nine fields each; an empty prices list gives an
        // empty price list, not null.
        medicinePricesEntity.priceData.prices.forEach { price ->
            prices.add(
                MedicinePrices.Data.Price(
                    couponKey = price.couponKey,
                    couponUrl = price.couponUrl,
                    ncpdp = price.ncpdp,
                    pharmacy = price.pharmacy,
                    pharmacyType = price.pharmacyType,
                    price = price.price,
                    programCost = price.programCost,
                    savings = price.savings,
                    type = price.type
                )
            )
        }

        // Fields such as price, savings and url are not converted, so their types and formats are
        // whatever the entity holds.
        val priceData =  MedicinePrices.Data(
            daysSupply = medicinePricesEntity.priceData.daysSupply,
            display = medicinePricesEntity.priceData.display,
            dosage = medicinePricesEntity.priceData.dosage,
            equivalentDrugs = MedicinePrices.Data.EquivalentDrugs(
                brand = brandList,
                generic = genericList
            ),
            form = medicinePricesEntity.priceData.form,
            manufacturerType = medicinePricesEntity.priceData.manufacturerType,
            metricQuantity = medicinePricesEntity.priceData.metricQuantity,
            mobileUrl = medicinePricesEntity.priceData.mobileUrl,
            prices = prices,
            quantity = medicinePricesEntity.priceData.quantity,
            shortMobileUrl = medicinePricesEntity.priceData.shortMobileUrl,
            shortUrl = medicinePricesEntity.priceData.shortUrl,
            url = medicinePricesEntity.priceData.url
        )

        return MedicinePrices(
            priceData = priceData
        )
    }
}
