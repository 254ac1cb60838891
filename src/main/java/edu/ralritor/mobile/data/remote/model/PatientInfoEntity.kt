/*
 * Models a patient record as a Gson-serialized body, nesting name, address and phone types under
 * capitalized JSON keys.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Department fields fall back to the fixed defaults shown when a caller omits them, and ssn is
 * written under the NationalIdentifier key.
 */
data class PatientInfoEntity(
    @SerializedName("DepartmentID")
    val departmentId: String = "99900018",
    @SerializedName("DepartmentIDType")
    val departmentType: String = "Internal",
    @SerializedName("NationalIdentifier")
    val ssn: String,
    @SerializedName("DateOfBirth")
    val dob: String,
    @SerializedName("Gender")
    val gender: String,
    @SerializedName("Name")
    val name: Name,
    @SerializedName("Address")
    val address: Address
) {

    /**
     * Every address field is nullable, so an absent key reads as null, and phones may be null
     * rather than an empty list.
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

    /**
     * The first name maps to "First" but the last name to "LastName".
     */
    data class Name(
        @SerializedName("First")
        val firstName: String?,

        @SerializedName("LastName")
        val lastName: String?
    )

    /**
     * One entry of the Phones list, pairing a type label with its number.
     */
    data class Phone(
        @SerializedName("Type")
        val type: String,

        @SerializedName("Number")
        val number: String
    )
}
