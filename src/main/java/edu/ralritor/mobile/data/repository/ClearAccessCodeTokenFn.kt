/*
 * Given an access token, builds authorized JSON request headers, calls the clear-access-code API
 * for the stored identifier and maps the response to a domain result.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.signupusingcode.ClearAccessCodeMapper
import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode

import io.reactivex.Single

internal class ClearAccessCodeTokenFn(
        private val tokenRepository: TokenRepository,
        private val careRepository: CareRepository,
        private val identifier: ClearAccessCode.Identifier
) : (String) -> Single<*> {
    override fun invoke(token: String): Single<*> {
        // The token is appended directly after the bearer prefix string, so it must be passed
        // without any prefix of its own.
        val headers = tokenRepository.getCommonHeaders()
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        headers[tokenRepository.context.getString(R.string.content_type)] = tokenRepository.context.getString(R.string.application_json)

        // An error from the API Single passes through flatMap unchanged, so the subscriber
        // receives it directly.
        return careRepository.getApi().clearAccessCode(ClearAccessCodeMapper().mapPatientIdentifier(identifier), headers).flatMap(ClearAccessCodeResultFn::mapClearAccessCode)
    }
}
