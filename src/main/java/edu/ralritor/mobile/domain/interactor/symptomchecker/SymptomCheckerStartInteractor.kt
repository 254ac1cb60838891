package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomCheckerStartInteractor(private val repository: AppRepository) {

    /**
     * Uses the same AnatomicListParam type, but calls startSymptomCheck instead of
     * requestSymptomCheck.
     */
    fun run(parameter: AnatomicListParam) = repository.startSymptomCheck(parameter)

}
