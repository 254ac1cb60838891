/*
 * Builds a remote PatientIdentifierEntity from the domain PatientIdentifier's patient ID and ID
 * type.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.PatientIdentifierEntity
import edu.ralritor.mobile.domain.model.PatientIdentifier

class PatientIdentifierMapper {
    fun toEntity(patientIdentifier: PatientIdentifier): PatientIdentifierEntity {
        // The arguments are positional: the ID first, then its type.
        return PatientIdentifierEntity(patientIdentifier.patientId, patientIdentifier.patientIDType)
    }
}
