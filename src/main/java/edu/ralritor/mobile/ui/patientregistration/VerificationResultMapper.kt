/*
 * Converts the domain VerificationResult into the UI VerificationResultModel, carrying only its
 * success field across.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.VerificationResult

class VerificationResultMapper {

    fun toVerificationResultModel(verificationResult: VerificationResult): VerificationResultModel {
        return VerificationResultModel(
            verificationResult.success
        )
    }
}
