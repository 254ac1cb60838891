/*
 * Describes a patient: name, SSN, birth date, gender, statuses and deployment as strings, plus
 * lists of IDs and addresses and a first/last name pair.
 */
package edu.ralritor.mobile.domain.model.signupusingcode

data class SignUpByAccessCode(val patientName: String, val patientSSN: String, val patientDOB: String, val patientGender: String, val patientStatus: String, val patientMaritalStatus: String, val homeDeployment: String, val patientIdInfo: List<PatientIdsInfo>, val patientAddresses: List<Address>, val patientNameComponents: PatientNameComponents) {
    /**
     * Each address carries its own email and a list of typed contact numbers.
     */
    data class Address(val addressType: String, val street: String, val city: String, val country: String, val state: String, val zipCode: String, val email: String, val contacts: List<ContactInfo>)
    data class ContactInfo(val contactType: String, val contactNumber: String)
    data class PatientIdsInfo(val patientId: String, val patientIdType: String)
    data class PatientNameComponents(val firstName: String, val lastName: String)
}
