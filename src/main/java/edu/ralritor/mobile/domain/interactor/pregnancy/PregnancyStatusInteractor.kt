package edu.ralritor.mobile.domain.interactor.pregnancy

import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.repository.AppRepository

class PregnancyStatusInteractor(private val repository: AppRepository) {

    /**
     * Forwards the PatientIdentifier to fetchPregnancyStatus and returns its result unchanged.
     */
    fun run(patientIdentifier: PatientIdentifier) = repository.fetchPregnancyStatus(patientIdentifier)
}
