/*
 * Builds the remote PatientInfoForQuestionsEntity from a domain PatientInfoForQuestions, copying
 * eleven personal and address fields unchanged.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.PatientInfoForQuestionsEntity
import edu.ralritor.mobile.domain.model.PatientInfoForQuestions

class PatientInfoForQuestionsMapper {
    fun toEntity(patientInfoForQuestions: PatientInfoForQuestions): PatientInfoForQuestionsEntity {
        // run makes the domain object the receiver, so each right-hand name such as city reads its
        // property, while the left-hand name is the entity parameter.
        return patientInfoForQuestions.run {
            PatientInfoForQuestionsEntity(
                firstName = firstName,
                middleName = middleName,
                lastName = lastName,
                dateOfBirth = dateOfBirth,
                streetAddress1 = streetAddress1,
                streetAddress2 = streetAddress2,
                city = city,
                stateProvinceCode = stateProvinceCode,
                zipCode = zipCode,
                languageCode = languageCode,
                ssn = ssn
            )
        }
    }
}
