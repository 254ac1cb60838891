package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.PatientIdentifiersMapper
import edu.ralritor.mobile.data.remote.model.PatientIdentifiersEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts patient identifiers to the domain model, building a new PatientIdentifiersMapper on
 * every invocation.
 */
object PatientIdentifiersSingleMapper : (PatientIdentifiersEntity) -> z<*> {
    fun wrapPatientIdentifiers(patientIdentifiersEntity: PatientIdentifiersEntity) = v.j(
        PatientIdentifiersMapper().toDomain(patientIdentifiersEntity))

    override fun invoke(patientIdentifiersEntity: PatientIdentifiersEntity): z<*> = wrapPatientIdentifiers(patientIdentifiersEntity)
}
