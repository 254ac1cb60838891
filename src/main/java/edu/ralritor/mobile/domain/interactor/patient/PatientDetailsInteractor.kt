package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.repository.AppRepository

class PatientDetailsInteractor(private val repository: AppRepository) {

    /**
     * Forwards the PatientIdentifier to fetchPatient and returns that result as is.
     */
    fun run(parameter: PatientIdentifier) = repository.fetchPatient(parameter)
}
