package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.repository.AppRepository

class PatientByKeyInteractor(private val repository: AppRepository) {
    /**
     * Passes the key unchanged to fetchPatientsByKey, so an empty key goes through too.
     */
    fun run(parameter: String) = repository.fetchPatientsByKey(parameter)
}
