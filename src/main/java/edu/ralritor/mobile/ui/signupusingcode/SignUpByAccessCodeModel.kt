/*
 * Holds the patient data shown after sign-up by access code, as built by SignUpByAccessCodeMapper.
 * Nested types carry the patient ids, addresses with their contact entries, and first and last
 * name; all fields are non-null strings or lists, so the mapper must supply every value.
 */
package edu.ralritor.mobile.ui.signupusingcode

data class SignUpByAccessCodeModel(
    val patientName: String,
    val patientSSN: String,
    val patientDOB: String,
    val patientGender: String,
    val patientStatus: String,
    val patientMaritalStatus: String,
    val homeDeployment: String,
    val patientIdInfo: List<PatientIdsInfo>,
    val patientAddresses: List<Address>,
    val patientNameComponents : PatientNameComponents
) {
    data class PatientIdsInfo(
        val patientId: String,
        val patientIdType: String
    )

    data class Address(
        val addressType: String,
        val street: String,
        val city: String,
        val country: String,
        val state: String,
        val zipCode: String,
        val email: String,
        val contacts: List<ContactInfo>
    ) {
        /**
         * Lists every property, with contacts rendered through ContactInfo's generated toString.
         */
        override fun toString(): String {
            return "Address(addressType=$addressType, street=$street, city=$city, country=$country, " +
                    "state=$state, zipCode=$zipCode, email=$email, contacts=$contacts)"
        }
    }

    data class ContactInfo(
        val contactType: String,
        val contactNumber: String
    )

    data class PatientNameComponents(
        val firstName: String,
        val lastName: String
    )

    /**
     * Prints each property in declaration order; the nested lists print through each element's own
     * toString, so addresses use the override above.
     */
    override fun toString(): String {
        return "SignUpByAccessCodeModel(patientName=$patientName, patientSSN=$patientSSN, patientDOB=$patientDOB, " +
                "patientGender=$patientGender, patientStatus=$patientStatus, patientMaritalStatus=$patientMaritalStatus, " +
                "homeDeployment=$homeDeployment, patientIdInfo=$patientIdInfo, patientAddresses=$patientAddresses, " +
                "patientNameComponents=$patientNameComponents)"
    }
}
