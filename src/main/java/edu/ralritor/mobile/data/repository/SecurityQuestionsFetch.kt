/*
 * Given a token, requests the MyChart security questions with authorized headers and maps the
 * reply through a SecurityQuestionsToSingle bound to the same care repository.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.MyChartSecurityQuestions
import edu.ralritor.mobile.R
import io.reactivex.Single

internal class SecurityQuestionsFetch(private val tokenRepository: TokenRepository, private val careRepository: CareRepository) : (String) -> Single<MyChartSecurityQuestions> {
    override fun invoke(it: String): Single<MyChartSecurityQuestions> {
        return fetch(it)
    }

    /**
     * Get MyChart Security Questions
     */
    private fun fetch(token: String): Single<MyChartSecurityQuestions> {
        val headers = tokenRepository.getCommonHeaders()
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        // A new SecurityQuestionsToSingle is built per fetch because it takes the repository's
        // mapper rather than creating its own.
        return careRepository.api.getMyChartSecurityQuestions(headers).flatMap(SecurityQuestionsToSingle(careRepository))
    }
}
