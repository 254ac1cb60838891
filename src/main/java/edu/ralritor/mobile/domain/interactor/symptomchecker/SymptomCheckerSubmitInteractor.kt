package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomCheckerSubmitInteractor(private val repository: AppRepository) {

    /**
     * Uses the same AnatomicListParam type, but the repository call is fetchTellUsMoreQuestions.
     */
    fun run(parameter: AnatomicListParam) = repository.fetchTellUsMoreQuestions(parameter)

}
