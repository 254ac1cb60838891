package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomCheckerStartInteractor(private val repository: AppRepository) {

    /**
     * Uses the same AnatomicListParam type, but calls fetchCarePoints instead of
     * fetchAnatomicDetailsList.
     */
    fun run(parameter: AnatomicListParam) = repository.fetchCarePoints(parameter)

}
