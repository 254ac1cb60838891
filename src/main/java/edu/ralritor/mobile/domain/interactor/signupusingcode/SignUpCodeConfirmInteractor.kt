/*
 * Clears an access code through the repository's clearAccessCode, adding no validation or mapping,
 * so callers receive that call's result and errors directly.
 */
package edu.ralritor.mobile.domain.interactor.signupusingcode

import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode
import edu.ralritor.mobile.domain.repository.AppRepository

class SignUpCodeConfirmInteractor(private val repository: AppRepository) {

    /**
     * Takes the nested ClearAccessCode.Identifier type, not ClearAccessCode itself.
     */
    fun run(patientIdentifier: ClearAccessCode.Identifier) = repository.clearAccessCode(patientIdentifier)
}
