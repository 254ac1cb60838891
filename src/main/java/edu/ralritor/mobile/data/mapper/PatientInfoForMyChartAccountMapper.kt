/*
 * Builds the remote PatientInfoForMyChartAccountEntity from its domain counterpart, field for
 * field.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.PatientInfoForMyChartAccountEntity
import edu.ralritor.mobile.domain.model.PatientInfoForMyChartAccount

class PatientInfoForMyChartAccountMapper {
    fun toEntity(patientInfo: PatientInfoForMyChartAccount): PatientInfoForMyChartAccountEntity {
        // All twelve values, including the login ID, password and reset question and answer, are
        // passed by name without any change; no validation or trimming happens here.
        return PatientInfoForMyChartAccountEntity(
            patientId = patientInfo.patientId,
            patientIdType = patientInfo.patientIdType,
            loginId = patientInfo.loginId,
            password = patientInfo.password,
            passwordResetQuestion = patientInfo.passwordResetQuestion,
            passwordResetAnswer = patientInfo.passwordResetAnswer,
            emailAddress = patientInfo.emailAddress,
            receiveEmailNotifications = patientInfo.receiveEmailNotifications,
            firstName = patientInfo.firstName,
            lastName = patientInfo.lastName,
            dateOfBirth = patientInfo.dateOfBirth,
            gender = patientInfo.gender
        )
    }
}
