/*
 * Maps each provider entity to a search-provider domain item with one shared mapper and emits the
 * list as a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.SearchProvidersMapper
import edu.ralritor.mobile.data.remote.model.ProvidersEntity

import io.reactivex.Single

internal object ProvidersListFn{
    fun mapList(searchProviderList: List<ProvidersEntity>) = SearchProvidersMapper().let { mapper -> Single.just(searchProviderList.map {mapper.toSearchProviders(it)}) }
}
