/*
 * Given a token, requests the insurance for the patient identifier held at construction and maps
 * the reply with the companion toSingle of InsuranceToSingleMapper. Unlike the other request
 * functions here, it adds only the authorization header and no content type.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.PatientIdentifierMapper
import edu.ralritor.mobile.domain.model.PatientIdentifier
import io.reactivex.SingleSource

/**
 * Invocation pipeline (our current req/res) to retrieve the patient's insurance
 */
class PatientInsuranceFunction (
        private val tokenRepository: TokenRepository,
        private val careRepository: CareRepository,
        private val patientIdentifier: PatientIdentifier
) : (String) -> SingleSource<*> {
    override operator fun invoke(token: String): SingleSource<*> {
        val headers = tokenRepository.getCommonHeaders()
        tokenRepository.apply {
            headers.apply {
                put(context.getString(R.string.authorization), "${context.getString(R.string.bearer)}$token")
            }
        }
        // The identifier is converted to its request entity on every call.
        return careRepository.api.getPatientInsurance(PatientIdentifierMapper().toEntity(patientIdentifier), headers)
                .flatMap(FunctionAdapter(InsuranceToSingleMapper.Companion::toSingle))
    }
}
