/*
 * Describes the JSON payload for one appointment as Kotlin data classes that Gson fills by
 * reflection, mapping each key named in @SerializedName onto the property beneath it. The nesting
 * of the classes follows the nesting of the JSON objects: the appointment holds one Department,
 * and the Department holds the address, IDs, time zone, phones and specialty. No class parses or
 * checks values, so dates, times and numbers stay as the strings the server sent.
 */
package edu.ralritor.mobile.data.remote.model.patienttracking

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields without calling this constructor, so a key missing from the JSON leaves its
 * property null despite the non-null Kotlin type. Date and Time arrive as separate strings, and
 * nothing here combines or parses them.
 */
data class PtsAppointmentInfoEntity(
    @SerializedName("AppointmentID")
    val appointmentID: String,
    @SerializedName("Date")
    val date: String,
    @SerializedName("Department")
    val department: Department,
    @SerializedName("DeviceID")
    val deviceID: String,
    @SerializedName("PatientFhirID")
    val patientFhirID: String,
    @SerializedName("ProviderName")
    val providerName: String,
    @SerializedName("ProviderNpi")
    val providerNpi: String,
    @SerializedName("Time")
    val time: String,
    @SerializedName("TrackingNotificationTiming")
    val trackingNotificationTiming: String
) {
    /**
     * Each list keeps the order of its JSON array and may be empty. Gson builds the nested objects
     * by the same key mapping as the parent.
     */
    data class Department(
        @SerializedName("Address")
        val address: Address,
        @SerializedName("IDs")
        val iDs: List<ID>,
        @SerializedName("LocationInstructions")
        val locationInstructions: List<String>,
        @SerializedName("Name")
        val name: String,
        @SerializedName("OfficialTimeZone")
        val officialTimeZone: OfficialTimeZone,
        @SerializedName("Phones")
        val phones: List<Phone>,
        @SerializedName("Specialty")
        val specialty: Specialty
    ) {
        /**
         * StreetAddress is a list of lines, while HouseNumber and PostalCode are plain strings.
         */
        data class Address(
            @SerializedName("City")
            val city: String,
            @SerializedName("Country")
            val country: Country,
            @SerializedName("County")
            val county: County,
            @SerializedName("District")
            val district: District,
            @SerializedName("HouseNumber")
            val houseNumber: String,
            @SerializedName("PostalCode")
            val postalCode: String,
            @SerializedName("State")
            val state: State,
            @SerializedName("StreetAddress")
            val streetAddress: List<String>
        ) {
            /**
             * Country, County, District, State and OfficialTimeZone each carry the same
             * Abbreviation, Number and Title keys but are separate types, so a change to those
             * keys must be made in each class.
             */
            data class Country(
                @SerializedName("Abbreviation")
                val abbreviation: String,
                @SerializedName("Number")
                val number: String,
                @SerializedName("Title")
                val title: String
            )

            data class County(
                @SerializedName("Abbreviation")
                val abbreviation: String,
                @SerializedName("Number")
                val number: String,
                @SerializedName("Title")
                val title: String
            )

            data class District(
                @SerializedName("Abbreviation")
                val abbreviation: String,
                @SerializedName("Number")
                val number: String,
                @SerializedName("Title")
                val title: String
            )

            data class State(
                @SerializedName("Abbreviation")
                val abbreviation: String,
                @SerializedName("Number")
                val number: String,
                @SerializedName("Title")
                val title: String
            )
        }

        /**
         * Pairs an identifier with a Type label. Nothing here stops two entries in the list from
         * sharing a Type.
         */
        data class ID(
            @SerializedName("ID")
            val iD: String,
            @SerializedName("Type")
            val type: String
        )

        data class OfficialTimeZone(
            @SerializedName("Abbreviation")
            val abbreviation: String,
            @SerializedName("Number")
            val number: String,
            @SerializedName("Title")
            val title: String
        )

        /**
         * Like ID, a phone entry pairs a value with a free-form Type string.
         */
        data class Phone(
            @SerializedName("Number")
            val number: String,
            @SerializedName("Type")
            val type: String
        )

        /**
         * Has the same three keys as the code-like classes above, plus ExternalName.
         */
        data class Specialty(
            @SerializedName("Abbreviation")
            val abbreviation: String,
            @SerializedName("ExternalName")
            val externalName: String,
            @SerializedName("Number")
            val number: String,
            @SerializedName("Title")
            val title: String
        )
    }
}
