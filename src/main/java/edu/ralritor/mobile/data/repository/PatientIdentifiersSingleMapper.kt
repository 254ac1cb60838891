/*
 * Converts a patient identifiers entity to its domain form and returns it wrapped in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.PatientIdentifiersMapper
import edu.ralritor.mobile.data.remote.model.PatientIdentifiersEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object PatientIdentifiersSingleMapper : (PatientIdentifiersEntity) -> SingleSource<*> {
    fun wrapPatientIdentifiers(patientIdentifiersEntity: PatientIdentifiersEntity) = Single.just(
        PatientIdentifiersMapper().toDomain(patientIdentifiersEntity))

    override fun invoke(patientIdentifiersEntity: PatientIdentifiersEntity): SingleSource<*> = wrapPatientIdentifiers(patientIdentifiersEntity)
}
