package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.repository.AppRepository

class PatientListInteractor(private val repository: AppRepository) {

    /**
     * Takes no input and returns whatever fetchMyChartSecurityQuestions produces, without filtering.
     */
    fun run() = repository.fetchMyChartSecurityQuestions()
}
