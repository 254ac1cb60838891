/*
 * Wraps the success value of a remote verification result in the domain VerificationResult,
 * passing it positionally as the only argument.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.VerificationResultEntity
import edu.ralritor.mobile.domain.model.VerificationResult

class VerificationResultMapper {

    fun toVerificationResult(verificationResultEntity: VerificationResultEntity): VerificationResult {
        return VerificationResult(
            verificationResultEntity.success
        )
    }
}
