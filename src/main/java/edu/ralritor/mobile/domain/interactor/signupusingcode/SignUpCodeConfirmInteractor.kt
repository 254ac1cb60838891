package edu.ralritor.mobile.domain.interactor.signupusingcode

import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode
import edu.ralritor.mobile.domain.repository.AppRepository

class SignUpCodeConfirmInteractor(private val repository: AppRepository) {

    /**
     * Takes the nested ClearAccessCode.Identifier2 type, not ClearAccessCode itself.
     */
    fun run(parameter: ClearAccessCode.Identifier2) = repository.confirmSignUpCode(parameter)
}
