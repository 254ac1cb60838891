/*
 * Given an access token, builds authorized JSON headers, queries the price comparison API by drug
 * NDC and maps the reply to medicine prices.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R

import io.reactivex.Single

import java.util.HashMap

internal class PriceComparisonTokenFn(
    private val tokenRepository: TokenRepository,
    private val ndc: String,
    private val careRepository: CareRepository
) : (String) -> Single<*> {
    override fun invoke(token: String): Single<*> {
        val headers = tokenRepository.getCommonHeaders()
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        headers[tokenRepository.context.getString(R.string.content_type)] = tokenRepository.context.getString(R.string.application_json)
        // The query parameters hold only the ndc key, which takes the constructor argument
        // unchanged.
        val params = HashMap<String, String>()
        params["ndc"] = ndc
        return careRepository.getApi().getPriceComparision(headers, params).flatMap(MedicinePricesSingleFn::mapToSingle)
    }
}
