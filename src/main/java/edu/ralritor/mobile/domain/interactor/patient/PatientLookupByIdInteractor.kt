package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.repository.AppRepository

class PatientLookupByIdInteractor(private val repository: AppRepository) {

    /**
     * Passes the zipCode string straight to fetchCityStateCounty, with no trimming or empty check.
     */
    fun run(zipCode: String) = repository.fetchCityStateCounty(zipCode)
}
