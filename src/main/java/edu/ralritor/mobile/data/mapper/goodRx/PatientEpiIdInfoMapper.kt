/*
 * Converts in the opposite direction to the other mappers, building a PatientEPIIdInfoEntity from
 * the domain PatientEPIIdInfo.
 */
package edu.ralritor.mobile.data.mapper.goodRx

import edu.ralritor.mobile.data.remote.model.goodRx.PatientEPIIdInfoEntity
import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo

class PatientEpiIdInfoMapper {
    /**
     * The parameter holds the domain object despite its Entity-suffixed name.
     */
    fun toPatientEpiIdInfoEntity(
        patientEPIIdInfoEntity: PatientEPIIdInfo
    ): PatientEPIIdInfoEntity {
       return  PatientEPIIdInfoEntity(
            patientID = patientEPIIdInfoEntity.patientID,
            patientIDType = patientEPIIdInfoEntity.patientIDType
        )
    }
}
