/*
 * Gson maps the access-code signup response JSON onto these classes by the keys in SerializedName,
 * so Kotlin property names can differ from wire keys. The top-level entity holds patient
 * demographics and nests lists of IDs and addresses, each address nesting its own phone list.
 */
package edu.ralritor.mobile.data.remote.model.signupusingcode

import com.google.gson.annotations.SerializedName

/**
 * SignUpByAccessCodeEntity is a class used as entity to store signup process response data.
 *
 */
data class SignUpByAccessCodeEntity(
    @SerializedName("Name")
    val patientName: String,
    @SerializedName("SSN")
    val patientSSN: String,
    @SerializedName("DOB")
    val patientDOB: String,
    @SerializedName("Gender")
    val patientGender: String,
    @SerializedName("Status")
    val patientStatus: String,
    @SerializedName("MaritalStatus")
    val patientMaritalStatus: String,
    @SerializedName("HomeDeployment")
    val homeDeployment: String,
    @SerializedName("IDs")
    val patientIdInfo: List<PatientIdsInfo>,
    @SerializedName("Addresses")
    val patientAddresses: List<Address>,
    @SerializedName("NameComponents")
    val patientNameComponents: PatientNameComponents
) {
    /**
     * Each element of the "IDs" array pairs an ID value with its Type label, so one patient can
     * carry several IDs.
     */
    data class PatientIdsInfo(
        @SerializedName("ID")
        val patientId: String,
        @SerializedName("Type")
        val patientIdType: String
    )

    /**
     * Each element of "Addresses" becomes one Address, and its phones sit under "Phones" inside
     * it, not on the patient.
     */
    data class Address(
        @SerializedName("Type")
        val addressType: String,
        @SerializedName("Street")
        val street: String,
        @SerializedName("City")
        val city: String,
        @SerializedName("Country")
        val country: String,
        @SerializedName("State")
        val state: String,
        @SerializedName("Zip")
        val zipCode: String,
        @SerializedName("Email")
        val email: String,
        @SerializedName("Phones")
        val contacts: List<ContactInfo>
    )

    /**
     * Maps one "Phones" element, with the number kept as a String.
     */
    data class ContactInfo(
        @SerializedName("Type")
        val contactType: String,
        @SerializedName("Number")
        val contactNumber: String
    )

    /**
     * Filled from the "NameComponents" object, separate from the single "Name" string.
     */
    data class PatientNameComponents(
        @SerializedName("FirstName")
        val firstName: String,
        @SerializedName("LastName")
        val lastName: String
    )
}
