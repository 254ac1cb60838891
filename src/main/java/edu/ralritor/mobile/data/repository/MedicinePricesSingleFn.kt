/*
 * Converts a medicine prices entity into its domain model as a Single that succeeds immediately;
 * PriceComparisonTokenFn chains it after the API call.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.goodRx.MedicinePricesMapper
import edu.ralritor.mobile.data.remote.model.goodRx.MedicinePricesEntity

import io.reactivex.Single

internal object MedicinePricesSingleFn {
    fun mapToSingle(entity: MedicinePricesEntity) =
        Single.just(MedicinePricesMapper().toMedicinePrices(entity))
}
