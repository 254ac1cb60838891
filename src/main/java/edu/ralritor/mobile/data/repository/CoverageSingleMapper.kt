/*
 * Maps a patient coverage entity through PatientCoverageMapper and wraps the result in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.PatientCoverageMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.PatientCoverageAttributesEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object CoverageSingleMapper : (PatientCoverageAttributesEntity) -> SingleSource<*> {
    fun wrapCoverage(it: PatientCoverageAttributesEntity) = Single.just(PatientCoverageMapper().mapPatientCoverage(it))

    /**
     * Returns the typed Single from wrapCoverage, widened to SingleSource<*>.
     */
    override fun invoke(it: PatientCoverageAttributesEntity): SingleSource<*> = wrapCoverage(it)
}
