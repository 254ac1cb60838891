/*
 * Converts a provider search entity into a domain search result and wraps it in a Single that
 * succeeds immediately.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.ProviderSearchMapper
import edu.ralritor.mobile.data.remote.model.ProviderSearchEntity

import io.reactivex.Single

internal object ProviderSearchSingleFn {
    fun mapToSingle(entity: ProviderSearchEntity) =
        Single.just(ProviderSearchMapper().toProviderSearchResult(entity))
}
