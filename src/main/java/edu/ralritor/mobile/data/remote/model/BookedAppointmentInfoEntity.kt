/*
 * Holds the JSON reply describing an appointment the user booked, as a tree of Kotlin data classes
 * that Gson fills by reflection. Gson follows each SerializedName key down from the top-level
 * Appointment object into its nested department, address, patient, provider and visit-type
 * objects. The classes declare no logic of their own, so values such as the date and time stay raw
 * strings and any conversion happens wherever the result is used.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

//Description of appointment booked by User
data class BookedAppointmentInfoEntity(
    @SerializedName("Appointment")
    val appointment: Appointment
) {
    /**
     * Date and Time arrive as separate strings in whatever format the server sends, and nothing
     * here combines or parses them. PatientInstructions and Warnings are typed Any?, so Gson
     * builds them from the raw JSON: a map for an object, a list for an array, a Double for a
     * number, a String or Boolean otherwise, or null.
     */
    data class Appointment(
        @SerializedName("ContactIDs")
        val contactIDs: List<ContactID>,

        @SerializedName("Date")
        val date: String,


        @SerializedName("Department")
        val department: Department,

        @SerializedName("DurationInMinutes")
        val durationInMinutes: Int,


        @SerializedName("Patient")
        val patient: Patient,

        // TODO: This is unknown data type
        @SerializedName("PatientInstructions")
        val patientInstructions: Any?,


        @SerializedName("Provider")
        val provider: Provider,

        @SerializedName("Time")
        val time: String,


        @SerializedName("VisitType")
        val visitType: VisitType,

        // TODO: This is unknown data type
        @SerializedName("Warnings")
        val warnings: Any?
    ) {
        /**
         * Pairs an ID string with a Type string, and the list can carry several such pairs for one
         * appointment.
         */
        data class ContactID(
            @SerializedName("ID")
            val iD: String,
            @SerializedName("Type")
            val type: String
        )

        /**
         * Being a data class, two departments are equal only when every nested field matches, with
         * lists compared element by element in order.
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
             * StreetAddress is a list, so several street lines keep their order. HouseNumber and
             * PostalCode are strings, so leading zeros and letters survive deserialization.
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
                 * Country, County, District and State share the Abbreviation, Number and Title
                 * shape but are distinct types, so one cannot be passed where another is expected.
                 */
                data class Country(
                    @SerializedName("Abbreviation")
                    val abbreviation: String,
                    @SerializedName("Number")
                    val number: String,
                    @SerializedName("Title")
                    val title: String
                )

                /**
                 * Number is a string here as in its sibling classes, so it is compared as text,
                 * not numerically.
                 */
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
             * Has the same fields as ContactID and the ID classes in Patient, Provider and
             * VisitType, yet each is its own type, so lists of them need mapping to be mixed.
             */
            data class ID(
                @SerializedName("ID")
                val iD: String,
                @SerializedName("Type")
                val type: String
            )

            /**
             * The zone comes in the same Abbreviation, Number and Title form as the address parts,
             * not as a java.time zone object.
             */
            data class OfficialTimeZone(
                @SerializedName("Abbreviation")
                val abbreviation: String,
                @SerializedName("Number")
                val number: String,
                @SerializedName("Title")
                val title: String
            )

            /**
             * Type is a free string, so picking a particular kind of phone means matching its
             * text.
             */
            data class Phone(
                @SerializedName("Number")
                val number: String,
                @SerializedName("Type")
                val type: String
            )

            /**
             * Adds ExternalName to the shared Abbreviation, Number and Title shape.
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

        /**
         * Name is one string, with no split into given and family parts.
         */
        data class Patient(
            @SerializedName("IDs")
            val iDs: List<ID>,
            @SerializedName("Name")
            val name: String
        ) {
            data class ID(
                @SerializedName("ID")
                val iD: String,
                @SerializedName("Type")
                val type: String
            )
        }

        /**
         * The provider is named only by DisplayName, next to its identifier list.
         */
        data class Provider(
            @SerializedName("DisplayName")
            val displayName: String,
            @SerializedName("IDs")
            val iDs: List<ID>
        ) {
            data class ID(
                @SerializedName("ID")
                val iD: String,
                @SerializedName("Type")
                val type: String
            )
        }

        /**
         * Keeps both Name and DisplayName, and its PatientInstructions is a typed list of strings,
         * separate from the untyped PatientInstructions on Appointment.
         */
        data class VisitType(
            @SerializedName("DisplayName")
            val displayName: String,
            @SerializedName("IDs")
            val iDs: List<ID>,
            @SerializedName("Name")
            val name: String,
            @SerializedName("PatientInstructions")
            val patientInstructions: List<String>
        ) {
            /**
             * Same shape as Provider.ID but a separate nested type.
             */
            data class ID(
                @SerializedName("ID")
                val iD: String,
                @SerializedName("Type")
                val type: String
            )
        }
    }
}
