/*
 * Given a token, adds bearer authorization to the common headers, fetches the reference location
 * and maps it to its domain model.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R

import io.reactivex.Single

internal class ReferenceLocationTokenFn(
    private val tokenRepository: TokenRepository,
    private val careRepository: CareRepository
) : (String) -> Single<*> {
    override fun invoke(token: String): Single<*> {
        val headers = tokenRepository.getCommonHeaders()
        // Only the authorization header is added here; no content type header is set for this
        // request.
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        return careRepository.getApi().getLocationFromRush(headers)
            .flatMap(ReferenceLocationSingleFn::mapToSingle)
    }
}
