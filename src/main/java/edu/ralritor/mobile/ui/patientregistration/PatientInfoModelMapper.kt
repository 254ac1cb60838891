/*
 * Converts the UI PatientInfoModel into two domain shapes: PatientInfoForQuestions for the
 * verification question request, and PatientInfo for creating the patient. Each method copies
 * fields across without checking them.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.PatientInfo
import edu.ralritor.mobile.domain.model.PatientInfoForQuestions

class PatientInfoModelMapper {

    fun toRegistrationRequest(infoForQuestionsModel: PatientInfoModel): PatientInfoForQuestions {
        // Arguments are positional, so their order must match the PatientInfoForQuestions
        // constructor; middle name, address2, language and ssn are included here.
        return PatientInfoForQuestions(
            infoForQuestionsModel.firstName,
            infoForQuestionsModel.middleName,
            infoForQuestionsModel.lastName,
            infoForQuestionsModel.dob,
            infoForQuestionsModel.address1,
            infoForQuestionsModel.address2,
            infoForQuestionsModel.city,
            infoForQuestionsModel.state,
            infoForQuestionsModel.address_zip,
            infoForQuestionsModel.language,
            infoForQuestionsModel.ssn
        )
    }

    fun toPatientRegistration(patientInfoModel: PatientInfoModel): PatientInfo {
        // Middle name, language and ssn are not carried into PatientInfo; gender, email and the
        // three phone numbers are added instead.
        return PatientInfo(
            "",
            patientInfoModel.dob,
            patientInfoModel.gender,
            PatientInfo.Name(patientInfoModel.firstName, patientInfoModel.lastName),
            PatientInfo.Address(
                patientInfoModel.address1,
                patientInfoModel.city,
                patientInfoModel.state,
                patientInfoModel.address_zip,
                patientInfoModel.email,
                patientInfoModel.address2,
                ArrayList<PatientInfo.Phone>().apply {
                    // All three phones are always added with fixed labels, in the order home,
                    // mobile, work, whatever their numbers hold.
                    add(PatientInfo.Phone("Home Phone", patientInfoModel.phone))
                    add(PatientInfo.Phone("Mobile Phone", patientInfoModel.mobile))
                    add(PatientInfo.Phone("Work Phone", patientInfoModel.work))
                }
            )
        )
    }
}
