/*
 * Given a token, sends the patient info held at construction, converted by the repository's
 * patientInfoMapper, as a JSON registration request. The reply stays a Retrofit Response and goes
 * to ResponseBodyMapper, which shares the same repository.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.model.PatientInfo
import io.reactivex.SingleSource

/**
 * Invocation pipeline (our current req/res) to register a patient
 */
class PatientRegistrationFunction (
        private val tokenRepository: TokenRepository,
        private val careRepository: CareRepository,
        private val patientInfo: PatientInfo
) : (String) -> SingleSource<*> {
    override operator fun invoke(token: String): SingleSource<*> {
        val headers = tokenRepository.getCommonHeaders()
        tokenRepository.apply {
            headers.apply {
                // The bearer string and token are joined with no separator added in code.
                put(context.getString(R.string.authorization), "${context.getString(R.string.bearer)}$token")
                put(context.getString(R.string.content_type), context.getString(R.string.application_json))
            }
        }
        return careRepository.api.patientRegistration(careRepository.patientInfoMapper.toEntity(patientInfo), headers)
                .flatMap(FunctionAdapter(ResponseBodyMapper(careRepository)))
    }
}
