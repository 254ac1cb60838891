/*
 * Describes the JSON of a patient demographics record so that Gson can map it into Kotlin objects,
 * with one nested data class for each nested JSON object. Each @SerializedName string must match
 * its JSON key exactly, so a property can be renamed freely but changing the string breaks the
 * mapping. Every property is nullable except the top-level extension list and the fields of
 * Extension, ValueCodeableConcept, Coding and MaritalStatus.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * This is the root record, and each JSON array becomes a List in the same order.
 */
data class PatientDemographicsEntity(

    @SerializedName("extension")
    val extension: List<Extension>,
    @SerializedName("identifier")
    val identifier: List<Identifier>?,
    @SerializedName("active")
    val active: Boolean?,
    @SerializedName("name")
    val name: List<Name>?,
    @SerializedName("telecom")
    val telecom: List<Telecom>?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("birthDate")
    val birthDate: String?,
    @SerializedName("deceasedBoolean")
    val deceasedBoolean: Boolean?,
    @SerializedName("address")
    val address: List<Address>?,
    @SerializedName("careProvider")
    val careProvider: List<CareProvider>?,
    @SerializedName("maritalStatus")
    val maritalStatus: MaritalStatus?

) {

    /**
     * Pairs a url key with one coded value.
     */
    data class Extension(
        @SerializedName("url")
        val url: String,
        @SerializedName("valueCodeableConcept")
        val valueCodeableConcept: ValueCodeableConcept
    )

    /**
     * coding holds zero or more system, code and display entries, and text carries the readable
     * form of the same value.
     */
    data class ValueCodeableConcept(
        @SerializedName("coding")
        val coding: List<Coding>,
        @SerializedName("text")
        val text: String
    )

    data class Coding(
        @SerializedName("system")
        val system: String,
        @SerializedName("code")
        val code: String,
        @SerializedName("display")
        val display: String
    )

    data class MaritalStatus(
        @SerializedName("text")
        val text: String
    )

    /**
     * An identifier's own extension list holds url and valueString pairs rather than coded values.
     */
    data class Identifier(
        @SerializedName("use")
        val use: String?,
        @SerializedName("system")
        val system: String?,
        @SerializedName("value")
        val value: String?,
        @SerializedName("extension")
        val extension: List<IdentifierExtension>?
    )

    data class IdentifierExtension(
        @SerializedName("url")
        val url: String?,
        @SerializedName("valueString")
        val valueString: String?
    )

    /**
     * family and given are JSON arrays, so a name with two given names maps to a given list of two
     * strings.
     */
    data class Name(
        @SerializedName("use")
        val use: String?,
        @SerializedName("text")
        val text: String?,
        @SerializedName("family")
        val family: List<String>?,
        @SerializedName("given")
        val given: List<String>?
    )

    data class Telecom(
        @SerializedName("system")
        val system: String?,
        @SerializedName("value")
        val value: String?,
        @SerializedName("use")
        val use: String?
    )

    /**
     * line keeps each address line as its own string, in order.
     */
    data class Address(
        @SerializedName("use")
        val use: String?,
        @SerializedName("line")
        val line: List<String>?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("state")
        val state: String?,
        @SerializedName("postalCode")
        val postalCode: String?,
        @SerializedName("country")
        val country: String?
    )

    /**
     * reference is kept as the raw string from the JSON, and nothing here resolves it.
     */
    data class CareProvider(
        @SerializedName("reference")
        val reference: String?,
        @SerializedName("display")
        val display: String?
    )
}
