/*
 * Wraps the count of a PatientRegistrationCount in a ValueModel, the value that minAgeResult
 * publishes.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.patientregistration.PatientRegistrationCount

class RegistrationMinAgeMapper {

    fun toRegistrationMinAgeModel(registrationMinAge: PatientRegistrationCount): ValueModel {
        return ValueModel(registrationMinAge.count)
    }
}
