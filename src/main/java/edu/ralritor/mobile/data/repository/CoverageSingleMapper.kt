package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.PatientCoverageMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.PatientCoverageAttributesEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts patient coverage attributes with PatientCoverageMapper, creating a new mapper on every
 * invocation.
 */
object CoverageSingleMapper : (PatientCoverageAttributesEntity) -> z<*> {
    fun wrapCoverage(it: PatientCoverageAttributesEntity) = v.j(PatientCoverageMapper().wrapUserCoverageAttributes(it))

    override fun invoke(it: PatientCoverageAttributesEntity): z<*> = wrapCoverage(it)
}
