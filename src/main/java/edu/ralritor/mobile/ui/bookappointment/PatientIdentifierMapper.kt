/*
 * Converts a PatientIdentifierModel into the domain PatientIdentifier, mapping accountId to
 * patientId and idType to patientIDType unchanged.
 */
package edu.ralritor.mobile.ui.bookappointment

import edu.ralritor.mobile.domain.model.PatientIdentifier

class PatientIdentifierMapper {
    fun toPatientIdentifier(patientIdentifierModel: PatientIdentifierModel) =
        PatientIdentifier(
            patientId = patientIdentifierModel.accountId,
            patientIDType = patientIdentifierModel.idType
        )
}
