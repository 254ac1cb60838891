/*
 * Converts a demographics entity to its domain model and wraps it in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.PatientDemographicsMapper
import edu.ralritor.mobile.data.remote.model.PatientDemographicsEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object DemographicsSingleMapper : (PatientDemographicsEntity) -> SingleSource<*> {
    fun wrapDemographics(it: PatientDemographicsEntity) = Single.just(PatientDemographicsMapper().toDomain(it))

    override fun invoke(it: PatientDemographicsEntity): SingleSource<*> = wrapDemographics(it)
}
