/*
 * Converts a remote PatientIdentifiersEntity into domain PatientIdentifiers by copying its
 * identifier list.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.PatientIdentifiersEntity
import edu.ralritor.mobile.domain.model.PatientIdentifiers

class PatientIdentifiersMapper {
    fun toDomain(patientIdentifiersEntity: PatientIdentifiersEntity): PatientIdentifiers {
        val identifiers = run {
            val list = mutableListOf<PatientIdentifiers.Identifier>()
            // Each identifier keeps its iD and iDType in a new list of the same order and size;
            // the list is read without a safe call, and an empty one gives no identifiers.
            patientIdentifiersEntity.identifiers.forEach { identifier ->
                list.add(
                    PatientIdentifiers.Identifier(
                        iD = identifier.iD,
                        iDType = identifier.iDType
                    )
                )
            }
            list
        }
        return PatientIdentifiers(identifiers = identifiers)
    }
}
