package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.PatientInfo
import edu.ralritor.mobile.domain.model.PatientInfoForQuestions

class PatientInfoModelMapper {

    /**
     * Arguments are positional, so their order must match the PatientInfoForQuestions constructor.
     */
    fun toRegistrationRequest(infoForQuestionsModel: PatientInfoModel): PatientInfoForQuestions {
        // A null reset answer or notification flag is sent as an empty string, never as null.
        return PatientInfoForQuestions(
            infoForQuestionsModel.lastName,
            infoForQuestionsModel.patientId,
            infoForQuestionsModel.passwordResetQuestion,
            infoForQuestionsModel.firstName,
            infoForQuestionsModel.street,
            infoForQuestionsModel.streetLine2,
            infoForQuestionsModel.emailAddress,
            infoForQuestionsModel.state,
            infoForQuestionsModel.zipCode,
            infoForQuestionsModel.passwordResetAnswer ?: "",
            infoForQuestionsModel.receiveEmailNotifications ?: ""
        )
    }

    fun toPatientRegistration(patientInfoModel: PatientInfoModel): PatientInfo {
        // The first argument is always an empty string here.
        return PatientInfo(
            "",
            patientInfoModel.firstName,
            patientInfoModel.loginId,
            PatientInfo.Name2(patientInfoModel.lastName, patientInfoModel.passwordResetQuestion),
            PatientInfo.Address2(
                patientInfoModel.street,
                patientInfoModel.emailAddress,
                patientInfoModel.state,
                patientInfoModel.zipCode,
                patientInfoModel.gender,
                patientInfoModel.streetLine2,
                ArrayList<PatientInfo.Phone>().apply {
                    // The phone list always holds three entries, in the order Home, Mobile, Work.
                    add(PatientInfo.Phone("Home Phone", patientInfoModel.password))
                    add(PatientInfo.Phone("Mobile Phone", patientInfoModel.patientIdType))
                    add(PatientInfo.Phone("Work Phone", patientInfoModel.workPhone))
                }
            )
        )
    }
}
