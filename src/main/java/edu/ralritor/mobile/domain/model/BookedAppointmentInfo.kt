/*
 * Holds one booked appointment as a tree of immutable data classes with no behavior of their own.
 * The wrapper carries a single Appointment, which nests department, patient, provider and
 * visit-type records down to the parts of an address. Because every level is a data class, Kotlin
 * supplies value equality, copy and toString, so two instances are equal only when all nested
 * fields match. Date and time stay plain strings and are never parsed or checked here.
 */
package edu.ralritor.mobile.domain.model

/**
 * Adds no fields beyond the appointment, so its equality and hash follow the nested Appointment
 * alone.
 */
data class BookedAppointmentInfo(
    val appointment: Appointment
) {
    /**
     * All fields are non-null except patientInstructions and warnings, which are typed Any?, so
     * callers must null-check and cast them before use. Lists may be empty, since nothing here
     * enforces a size.
     */
    data class Appointment(
        val contactIDs: List<ContactID>,
        val date: String,
        val department: Department,
        val durationInMinutes: Int,
        val patient: Patient,
        val patientInstructions: Any?,
        val provider: Provider,
        val time: String,
        val visitType: VisitType,
        val warnings: Any?
    ) {
        data class ContactID(
            val iD: String,
            val type: String
        )

        /**
         * Phones, iDs and locationInstructions are lists, so a department can hold several of each
         * or none at all.
         */
        data class Department(
            val address: Address,
            val iDs: List<ID>,
            val locationInstructions: List<String>,
            val name: String,
            val officialTimeZone: OfficialTimeZone,
            val phones: List<Phone>,
            val specialty: Specialty
        ) {
            data class Address(
                val city: String,
                val country: Country,
                val county: County,
                val district: District,
                val houseNumber: String,
                val postalCode: String,
                val state: State,
                val streetAddress: List<String>
            ) {
                /**
                 * Country, County, District and State have the same three fields but are separate
                 * types, so one cannot be passed where another is expected.
                 */
                data class Country(
                    val abbreviation: String,
                    val number: String,
                    val title: String
                )

                data class County(
                    val abbreviation: String,
                    val number: String,
                    val title: String
                )

                data class District(
                    val abbreviation: String,
                    val number: String,
                    val title: String
                )

                data class State(
                    val abbreviation: String,
                    val number: String,
                    val title: String
                )
            }

            /**
             * Same shape as ContactID and the ID classes under Patient, Provider and VisitType,
             * yet each is a distinct type, so moving an id between them means copying iD and type
             * by hand.
             */
            data class ID(
                val iD: String,
                val type: String
            )

            data class OfficialTimeZone(
                val abbreviation: String,
                val number: String,
                val title: String
            )

            data class Phone(
                val number: String,
                val type: String
            )

            data class Specialty(
                val abbreviation: String,
                val externalName: String,
                val number: String,
                val title: String
            )
        }

        data class Patient(
            val iDs: List<ID>,
            val name: String
        ) {
            data class ID(
                val iD: String,
                val type: String
            )
        }

        data class Provider(
            val displayName: String,
            val iDs: List<ID>
        ) {
            data class ID(
                val iD: String,
                val type: String
            )
        }

        /**
         * This patientInstructions is a typed list of strings, separate from the Any? field of the
         * same name on Appointment.
         */
        data class VisitType(
            val displayName: String,
            val iDs: List<ID>,
            val name: String,
            val patientInstructions: List<String>
        ) {
            data class ID(
                val iD: String,
                val type: String
            )
        }
    }
}
