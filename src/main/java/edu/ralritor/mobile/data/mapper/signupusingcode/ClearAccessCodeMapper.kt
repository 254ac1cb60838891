package edu.ralritor.mobile.data.mapper.signupusingcode

import edu.ralritor.mobile.data.remote.model.signupusingcode.ClearAccessCodeEntity
import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode

/**
 * Mapper to convert between [ClearAccessCode] and [ClearAccessCodeEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class ClearAccessCodeMapper {
    /**
     * Convert [ClearAccessCode.Identifier] to [ClearAccessCodeEntity.Identifier]
     *
     * @param patientIdentifier Model for domain layer
     * @return Entity for data layer
     */
    fun mapPatientIdentifier(patientIdentifier: ClearAccessCode.Identifier): ClearAccessCodeEntity.Identifier {
        // This method maps domain to data, the reverse of the method below. Value comes before
        // type, matching the entity constructor's positional order.
        return ClearAccessCodeEntity.Identifier(
           patientIdentifier.iD,
            patientIdentifier.iDType
        )
    }

    /**
     * Convert [ClearAccessCodeEntity] to [ClearAccessCode]
     *
     * @param clearAccessCodeEntity Entity from data layer
     * @return Model for domain layer
     */
    fun mapClearAccessCodeResult(clearAccessCodeEntity: ClearAccessCodeEntity): ClearAccessCode {
        // Result and message are copied as they are, and the result value is not checked here.
        return ClearAccessCode(
            clearAccessCodeEntity.clearAccessCodeResult,
            clearAccessCodeEntity.message
        )
    }
}
