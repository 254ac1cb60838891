package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.model.CareTeamMemberParam
import edu.ralritor.mobile.domain.repository.AppRepository

class CareTeamMemberInteractor(
    private val repository: AppRepository
) {
    /**
     * Forwards the CareTeamMemberParam unchanged to submitCareTeam and returns its result.
     */
    fun run(parameter: CareTeamMemberParam) = repository.submitCareTeam(parameter)
}
