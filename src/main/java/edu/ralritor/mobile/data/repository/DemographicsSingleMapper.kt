package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.PatientDemographicsMapper
import edu.ralritor.mobile.data.remote.model.PatientDemographicsEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts patient demographics to the domain model, creating a new PatientDemographicsMapper on
 * every invocation.
 */
object DemographicsSingleMapper : (PatientDemographicsEntity) -> z<*> {
    fun wrapDemographics(it: PatientDemographicsEntity) = v.j(PatientDemographicsMapper().toDomain(it))

    override fun invoke(it: PatientDemographicsEntity): z<*> = wrapDemographics(it)
}
