/*
 * Fetches a patient's medications with an authorized JSON request. requestMedications adds a
 * bearer Authorization header and a JSON Content-Type to the common headers. It converts
 * patientEpiIdInfo with a fresh PatientEpiIdInfoMapper, calls careRepository.api, and passes the
 * reply on to MedicationsSingleFn.mapToSingle.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.mapper.goodRx.PatientEpiIdInfoMapper
import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo
import io.reactivex.Single

class MedicationsRequest(
    private val tokenRepository: TokenRepository,
    private val careRepository: CareRepository,
    private val patientEpiIdInfo: PatientEPIIdInfo
) {
    fun requestMedications(token: String): Single<*> {
        tokenRepository.getCommonHeaders().apply {
            // The token is appended directly after the bearer string.
            put(
                tokenRepository.context.getString(R.string.authorization),
                tokenRepository.context.getString(R.string.bearer) + token
            )

            put(
                tokenRepository.context.getString(R.string.content_type),
                tokenRepository.context.getString(R.string.application_json)
            )
        }.also {
            // Here the headers are the first argument and the entity the second.
            return careRepository.api.getPatientMedication(
                it, PatientEpiIdInfoMapper().toPatientEpiIdInfoEntity(
                    patientEpiIdInfo
                )
            ).flatMap(
                FunctionAdapter(
                    MedicationsSingleFn::mapToSingle
                )
            )
        }
    }
}
