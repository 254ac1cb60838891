package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomCheckerFindInteractor(private val repository: AppRepository) {

    /**
     * Uses the same AnatomicListParam type, but the repository call is fetchSpecialtyList.
     */
    fun run(parameter: AnatomicListParam) = repository.fetchSpecialtyList(parameter)

}
