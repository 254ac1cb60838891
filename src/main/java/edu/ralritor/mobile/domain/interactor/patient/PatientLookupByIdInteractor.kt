package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.repository.AppRepository

class PatientLookupByIdInteractor(private val repository: AppRepository) {

    /**
     * Passes the id string straight to fetchPatientById, with no trimming or empty check.
     */
    fun run(parameter: String) = repository.fetchPatientById(parameter)
}
