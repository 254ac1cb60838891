/*
 * Copies every field of the account model into the matching domain type.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.PatientInfoForMyChartAccount

class PatientInfoMapper {

    fun toDomainModel(patientInfo: PatientInfoForMyChartAccountModel): PatientInfoForMyChartAccount {
        with(patientInfo) {
            // Arguments are positional, so reordering either constructor's parameters would
            // silently swap these same-typed string values.
            return PatientInfoForMyChartAccount(patientId, patientIdType, loginId,
                    password, passwordResetQuestion, passwordResetAnswer, emailAddress,
                    receiveEmailNotifications, firstName, lastName, dateOfBirth, gender)
        }
    }

}
