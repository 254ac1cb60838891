/*
 * Searches cities, states and counties for a query fixed at construction: given an access token it
 * adds an authorization header, calls the care API and maps the entity list to domain models.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.CityStateCountyInfo
import edu.ralritor.mobile.R
import io.reactivex.Single

internal class CityStateCountyFetch(
    private val tokenRepository: TokenRepository,
    private val careRepository: CareRepository,
    private val query: String
) : (String) -> Single<List<CityStateCountyInfo>> {
    override fun invoke(token: String): Single<List<CityStateCountyInfo>> {
        return fetch(token)
    }

    /**
     * calls the city state county api to get the search results for the query
     */
    private fun fetch(token: String): Single<List<CityStateCountyInfo>> {
        val headers = tokenRepository.getCommonHeaders()
        // The bearer resource and the token are joined with no added separator, and this entry
        // overwrites any same-named common header.
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        return careRepository.api.getCityStateCounty(query, headers).flatMap(CityStateCountyToSingle)
    }
}
