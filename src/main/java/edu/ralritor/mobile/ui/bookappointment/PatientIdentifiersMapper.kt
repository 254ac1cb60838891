/*
 * Converts domain PatientIdentifiers into PatientIdentifiersModel, copying each identifier's iD
 * and iDType in order; an empty list yields an empty model list.
 */
package edu.ralritor.mobile.ui.bookappointment

import edu.ralritor.mobile.domain.model.PatientIdentifiers

class PatientIdentifiersMapper {

    fun toModel(patientIdentifiers: PatientIdentifiers): PatientIdentifiersModel {
        return PatientIdentifiersModel(
            patientIdentifiers.identifiers.map { identifier ->
                PatientIdentifiersModel.Identifier(iD = identifier.iD, iDType = identifier.iDType)
            }
        )
    }

}
