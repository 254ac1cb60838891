/*
 * Builds the remote request body for a provider search from the UI's ProviderSearchParam.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.ProviderSearchParamEntity
import edu.ralritor.mobile.ui.searchdoctor.ProviderSearchParam

class ProviderSearchParamMapper {
    fun toProviderSearchParamEntity(searchParam: ProviderSearchParam): ProviderSearchParamEntity {
        // Null text fields become an empty string and null lists become a new empty ArrayList, so
        // the entity never receives null for them. Page size and page number pass through
        // unchanged.
        val providerSearchParamEntity = ProviderSearchParamEntity(
            keyword = searchParam.keyword ?: "",
            gender = searchParam.gender ?: "",
            languages = searchParam.languages ?: ArrayList(),
            insurances = searchParam.insurances ?: ArrayList(),
            clinicalAreas = searchParam.clinicalarea ?: ArrayList(),
            npis = searchParam.npis ?: ArrayList(),
            pagesize = searchParam.pagesize,
            pagenumber = searchParam.pagenumber
        )
        return providerSearchParamEntity
    }
}
