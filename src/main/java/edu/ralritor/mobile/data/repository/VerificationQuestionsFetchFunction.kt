/*
 * Given a token, builds authorized JSON headers, converts the patient info held at construction
 * into a request entity and fetches the verification questions, mapping the reply through
 * VerificationQuestionsSingleMapper. The headers must be complete before the request call, since
 * the map is passed into it.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.PatientInfoForQuestionsMapper
import edu.ralritor.mobile.domain.model.PatientInfoForQuestions
import io.reactivex.SingleSource

/**
 * Invocation pipeline (our current req/res) to retrieve the patient's verification questions
 */
class VerificationQuestionsFetchFunction(
        private val tokenRepository: TokenRepository,
        private val careRepository: CareRepository,
        private val patientInfoForQuestions: PatientInfoForQuestions
) : (String) -> SingleSource<*> {
    override operator fun invoke(token: String): SingleSource<*> {
        val headers = tokenRepository.getCommonHeaders()
        tokenRepository.apply {
            headers.apply {
                // The token follows the bearer resource string directly; no separator is added in
                // code.
                put(context.getString(R.string.authorization), "${context.getString(R.string.bearer)}$token")
                put(context.getString(R.string.content_type), context.getString(R.string.application_json))
            }
        }
        return careRepository.api.getPatientVerificationQuestions(PatientInfoForQuestionsMapper().toEntity(patientInfoForQuestions), headers)
                .flatMap(FunctionAdapter(VerificationQuestionsSingleMapper))
    }
}
