package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.repository.AppRepository

class PatientIdentifierLookupInteractor(private val repository: AppRepository) {

    /**
     * Forwards the PatientIdentifier to lookupPatientIdentifier without checking or reshaping it.
     */
    fun run(parameter: PatientIdentifier) = repository.lookupPatientIdentifier(parameter)
}
