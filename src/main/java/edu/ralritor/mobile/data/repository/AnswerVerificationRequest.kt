/*
 * Sends one answer for verification and turns the reply into a verification result.
 * requestVerification adds a bearer Authorization header and a JSON Content-Type to the common
 * headers. It then posts the mapped answerInfo through careRepository.api and maps the response
 * with careRepository.verificationResultMapper.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.model.AnswerInfo
import io.reactivex.Single

class AnswerVerificationRequest(
    private val tokenRepository: TokenRepository,
    private val careRepository: CareRepository,
    private val answerInfo: AnswerInfo
) {
    fun requestVerification(token: String): Single<*> {
        tokenRepository.getCommonHeaders().apply {
            // The value is the bearer string followed directly by the token, with no separator
            // added here.
            put(
                tokenRepository.context.getString(R.string.authorization),
                tokenRepository.context.getString(R.string.bearer) + token
            )

            put(
                tokenRepository.context.getString(R.string.content_type),
                tokenRepository.context.getString(R.string.application_json)
            )
        }.also {
            // The also block returns from requestVerification itself, so the header map built
            // above is the only one passed along.
            return careRepository.api.getAnswerVerificationResult(
                careRepository.answerInfoMapper.toEntity(answerInfo), it
            ).flatMap(
                FunctionAdapter {
                    Single.just(
                        careRepository.verificationResultMapper.toVerificationResult(it)
                    )
                }
            )
        }
    }
}
