/*
 * Copies a care-team entity with DoctorMapper.copyCareTeam and wraps the result in an
 * already-completed Rx Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.data.remote.model.CareTeamEntity as CareTeam
import edu.ralritor.mobile.ui.symptomcheckernative.DoctorMapper
import io.reactivex.Single

object CareTeamToSingle: (CareTeamEntity) -> Single<CareTeam> {
    override fun invoke(it: CareTeamEntity): Single<CareTeam> {
        // CareTeam aliases CareTeamEntity, so input and output share one class.
        return Single.just(DoctorMapper().copyCareTeam(it))
    }
}
