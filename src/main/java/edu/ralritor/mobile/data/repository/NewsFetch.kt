/*
 * Given an access token, fetches the news blocks from the care API with the common headers plus a
 * bearer authorization header, then maps the response to NewFromRush through NewsToSingle.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush
import edu.ralritor.mobile.R
import io.reactivex.Single

internal class NewsFetch(
    private val tokenRepository: TokenRepository,
    private val careRepository: CareRepository
) : (String) -> Single<NewFromRush>{
    override fun invoke(it: String): Single<NewFromRush> {
        return fetch(it)
    }
    /**
     * calls service to get the news blocks and returns in the form of Rx Single
     */
    private fun fetch(token: String): Single<NewFromRush> {
        val headers = tokenRepository.getCommonHeaders()
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        // Errors from the API call skip NewsToSingle and reach the subscriber unchanged.
        return careRepository.api.getNewFromRush(headers).flatMap(NewsToSingle)
    }
}
