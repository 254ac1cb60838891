/*
 * Describes a created patient record as Gson reads it from JSON, with each Kotlin property bound
 * to the capitalized key in its SerializedName annotation. The nested classes mirror nested JSON
 * objects: identifiers, name and address, with phones inside the address.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class CreatedPatientInfoEntity(
    @SerializedName("NationalIdentifier")
    val ssn: String,
    @SerializedName("DateOfBirth")
    val dob: String,
    @SerializedName("Gender")
    val gender: String,
    @SerializedName("PatientIDs")
    val patientIds: List<PatientIds>,
    @SerializedName("Name")
    val name: Name,
    @SerializedName("Address")
    val address: Address
) {
    /**
     * Each entry pairs an identifier with its type, so one patient can carry several identifiers
     * of different types.
     */
    data class PatientIds(
        @SerializedName("ID")
        val id: String,
        @SerializedName("Type")
        val type: String,
    )

    /**
     * Every address field is nullable, so a response may leave out any of them, including the
     * phones list.
     */
    data class Address(
        @SerializedName("Street")
        val street: String?,
        @SerializedName("City")
        val city: String?,
        @SerializedName("State")
        val state: String?,
        @SerializedName("ZipCode")
        val zipCode: String?,
        @SerializedName("Email")
        val email: String?,
        @SerializedName("StreetLine2")
        val streetLine2: String?,
        @SerializedName("Phones")
        val phones: List<Phone>?
    )

    data class Phone(
        @SerializedName("Type")
        val type: String,
        @SerializedName("Number")
        val number: String
    )

    /**
     * Keys must match exactly: firstName binds to "First" while lastName binds to "LastName".
     */
    data class Name(
        @SerializedName("First")
        val firstName: String?,
        @SerializedName("LastName")
        val lastName: String?
    )

}
