package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomCheckerRequestInteractor(private val repository: AppRepository) {

    /**
     * Uses the same AnatomicListParam as the other symptom-checker interactors, but calls
     * fetchAnatomicDetailsList.
     */
    fun run(parameter: AnatomicListParam) = repository.fetchAnatomicDetailsList(parameter)

}
