package edu.ralritor.mobile.domain.interactor.signupusingcode

import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCodeParams
import edu.ralritor.mobile.domain.repository.AppRepository

class SignUpCodeInteractor(private val repository: AppRepository) {

    /**
     * Passes the SignUpByAccessCodeParams unchanged to fetchPatientByAccessCode and returns its result.
     */
    fun run(params: SignUpByAccessCodeParams) = repository.fetchPatientByAccessCode(params)
}
