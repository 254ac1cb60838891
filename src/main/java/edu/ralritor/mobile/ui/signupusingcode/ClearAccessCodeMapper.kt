/*
 * Converts clear-access-code data between layers: a UI identifier goes down positionally as iD
 * then iDType, and a domain result returns as its boolean flag plus message.
 */
package edu.ralritor.mobile.ui.signupusingcode

import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode

class ClearAccessCodeMapper {

    fun toDomainIdentifier(patientIdentifier: ClearAccessCodeModel.Identifier) : ClearAccessCode.Identifier {
        return ClearAccessCode.Identifier(patientIdentifier.iD, patientIdentifier.iDType)
    }

    fun toClearAccessCodeModel(clearAccessCode: ClearAccessCode): ClearAccessCodeModel {
        return ClearAccessCodeModel(
            clearAccessCode.clearAccessCodeResult,
            clearAccessCode.message
        )
    }

}
