/*
 * Wraps a list of domain SearchProviders in a SearchProvidersModel as is, unfiltered.
 */
package edu.ralritor.mobile.ui.searchdoctor

import edu.ralritor.mobile.domain.model.SearchProviders

class SearchProvidersMapper {
    fun toModel(searchProviders: List<SearchProviders>): SearchProvidersModel {
        return SearchProvidersModel(
            providers = searchProviders
        )
    }
}
