package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.model.CareTeamMemberParam
import edu.ralritor.mobile.domain.repository.AppRepository

class CareTeamMemberInteractor(
    private val repository: AppRepository
) {
    /**
     * Forwards the CareTeamMemberParam unchanged to fetchPatientCareTeam and returns its result.
     */
    fun run(careTeamMemberParam: CareTeamMemberParam) = repository.fetchPatientCareTeam(careTeamMemberParam)
}
