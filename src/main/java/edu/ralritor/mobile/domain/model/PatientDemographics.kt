/*
 * Describes a patient record as Gson reads it from JSON, with each property bound to the key named
 * in its @SerializedName. The nested classes describe the objects inside its arrays and
 * sub-objects. The keys follow the FHIR Patient layout: repeating elements are lists and optional
 * scalars are nullable.
 */
package edu.ralritor.mobile.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class without calling its constructor, so a key missing from the JSON leaves
 * that property null even where its type is non-null, such as the lists.
 */
data class PatientDemographics(
    @SerializedName("extension")
    val extension: List<Extension>,
    @SerializedName("identifier")
    val identifier: List<Identifier>,
    @SerializedName("active")
    val active: Boolean?,
    @SerializedName("name")
    val name: List<Name>,
    @SerializedName("telecom")
    val telecom: List<Telecom>,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("birthDate")
    val birthDate: String?,
    @SerializedName("deceasedBoolean")
    val deceasedBoolean: Boolean?,
    @SerializedName("address")
    val address: List<Address>,
    @SerializedName("careProvider")
    val careProvider: List<CareProvider>,
    @SerializedName("maritalStatus")
    val maritalStatus: MaritalStatus?
) {
    /**
     * The url says what the extension is, and its value is a coded concept holding a list of
     * codings plus display text.
     */
    data class Extension(
        @SerializedName("url")
        val url: String,
        @SerializedName("valueCodeableConcept")
        val valueCodeableConcept: ValueCodeableConcept
    )

    /**
     * An identifier can carry its own extensions, read as url and valueString pairs through
     * IdentifierExtension.
     */
    data class Identifier(
        @SerializedName("use")
        val use: String?,
        @SerializedName("system")
        val system: String?,
        @SerializedName("value")
        val value: String?,
        @SerializedName("extension")
        val extension: List<IdentifierExtension>
    )

    /**
     * family and given are lists, so a name with two given names arrives as two strings in given.
     */
    data class Name(
        @SerializedName("use")
        val use: String?,
        @SerializedName("text")
        val text: String?,
        @SerializedName("family")
        val family: List<String>,
        @SerializedName("given")
        val given: List<String>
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
     * line holds the street lines in order, one string per line.
     */
    data class Address(
        @SerializedName("use")
        val use: String?,
        @SerializedName("line")
        val line: List<String>,
        @SerializedName("city")
        val city: String?,
        @SerializedName("state")
        val state: String?,
        @SerializedName("postalCode")
        val postalCode: String?,
        @SerializedName("country")
        val country: String?
    )

    data class CareProvider(
        @SerializedName("reference")
        val reference: String?,
        @SerializedName("display")
        val display: String?
    )

    /**
     * Only the text is read; any other key in this object is ignored, because no property maps it.
     */
    data class MaritalStatus(
        @SerializedName("text")
        val text: String
    )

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

    data class IdentifierExtension(
        @SerializedName("url")
        val url: String?,
        @SerializedName("valueString")
        val valueString: String?
    )
}
