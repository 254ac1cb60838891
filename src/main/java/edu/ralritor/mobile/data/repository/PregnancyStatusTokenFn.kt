/*
 * Given an access token, sets bearer authorization and JSON content type on the common headers,
 * requests the pregnancy status for the stored patient identifier and maps the reply to its domain
 * model.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.PatientIdentifierMapper
import edu.ralritor.mobile.domain.model.PatientIdentifier

import io.reactivex.Single

internal class PregnancyStatusTokenFn(
    private val tokenRepository: TokenRepository,
    private val careRepository: CareRepository,
    private val identifier: PatientIdentifier
): (String) -> Single<*> {
    override fun invoke(token: String): Single<*> {
        val headers = tokenRepository.getCommonHeaders()
        headers[tokenRepository.context.getString(R.string.authorization)] = tokenRepository.context.getString(R.string.bearer) + token
        headers[tokenRepository.context.getString(R.string.content_type)] = tokenRepository.context.getString(R.string.application_json)
        // The identifier is converted to its request entity on each call, and any API error passes
        // through flatMap to the subscriber.
        return careRepository.getApi().getPregnancyStatus(PatientIdentifierMapper().toEntity(identifier), headers)
            .flatMap(PregnancyStatusSingleFn::mapPregnancyStatus)
    }
}
