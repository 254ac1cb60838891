package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomSearchInteractor(private val repository: AppRepository) {

    /**
     * Passes the name string unchanged to fetchByName, so empty strings reach the repository.
     */
    fun run(parameter: String) = repository.fetchByName(parameter)
}
