/*
 * Models a patient's appointments as nested immutable data classes, with PatientAppointment
 * wrapping a list of PatientAppointmentsInfo records. Each record points to provider and
 * department pairs, a visit type, questionnaires, copay, e-check-in status and arrival details.
 * Nested types share small shapes: PatientAppointmentIDsInfo for id and type pairs, and
 * CategoryValue or AddressDetails for number, title and abbreviation triples. Kotlin supplies
 * value equality, copy and toString, and nothing here adds behavior.
 */
package edu.ralritor.mobile.domain.model.appointmentarrival

/**
 * The appointments list is non-null but may be empty, and its order is whatever the constructing
 * code supplies.
 */
data class PatientAppointment(val appointments: List<PatientAppointmentsInfo>) {
    data class AddressDetails(
        val number: String,
        val title: String,
        val abbreviation: String,
    )

    /**
     * Free-text groupers are plain string pairs, while category groupers carry a value that may be
     * null.
     */
    data class Groupers(
        val reportGroupersFreeText: List<GroupersKeyValue>,
        val reportGroupersCategory: List<ReportGroupersCat>
    )

    data class Context(
        val name: String,
        val token: String,
    )

    /**
     * Context is nullable, so a questionnaire can exist without a name and token pair.
     */
    data class Questionnaire(
        val name: String,
        val type: String,
        val status: String,
        val ids: List<PatientAppointmentIDsInfo>,
        val context: Context?,
    )

    data class VisitType(
        val name: String,
        val visitTypeIds: List<PatientAppointmentIDsInfo>,
        val groupers: Groupers?
    )

    /**
     * streetAddress is a nullable list, so null and an empty list are distinct states, while city,
     * postalCode and houseNumber must always be given.
     */
    data class Address(
        val streetAddress: List<String>?,
        val city: String,
        val postalCode: String,
        val houseNumber: String,
        val state: AddressDetails?,
        val country: AddressDetails?,
        val district: AddressDetails?,
        val county: AddressDetails?
    )

    data class Specialty(
        val number: String,
        val title: String,
        val abbreviation: String,
        val externalName: String
    )

    /**
     * Most scalar fields here are nullable, but locationInstructions, ids and phones are non-null
     * lists that may be empty.
     */
    data class Department(
        val departmentName: String?,
        val locationInstructions: List<String>,
        val arrivalLocation: String?,
        val ids: List<PatientAppointmentIDsInfo>,
        val departmentAddress: Address?,
        val departmentId: String?,
        val departmentInternalId: String?,
        val specialty: Specialty?,
        val timeZone: AddressDetails?,
        val phones: List<Phone>,
    )

    data class Provider(
        val name: String,
        val photoURL: String,
        val websiteURL: List<String>,
        val ids: List<PatientAppointmentIDsInfo>,
    )

    data class CategoryValue(
        val number: String,
        val title: String,
        val abbreviation: String
    )

    /**
     * completedInstant stays a raw nullable String and is never parsed into a time type here.
     */
    data class ECheckInSteps(
        val completedInstant: String?,
        val step: CategoryValue?,
        val status: CategoryValue?,
    )

    /**
     * eCheckInSteps is nullable, so a missing step list differs from an empty one.
     */
    data class ECheckInStatus(
        val barcode: String,
        val dateAvailable: String,
        val status: CategoryValue?,
        val eCheckInSteps: List<ECheckInSteps>?,
    )

    data class CoPay(
        val amount: String,
        val askPatient: Boolean,
        val paymentStatus: String,
    )

    /**
     * A provider is required in every pair, but its department may be null.
     */
    data class ProviderDepartments(
        val provider: Provider,
        val department: Department?,
    )

    data class HelloPatientDetails(
        val arrivalStatus : String,
        val helloPatientStatus : String,
        val isUserInitiatedArrivalAllowed : Boolean,
        val patientNextStepInstructions : String,
    )

    data class GroupersKeyValue(
        val key: String,
        val value: String,
    )

    data class Phone(
        val number: String,
        val type: String,
    )

    data class ReportGroupersCatValue(
        val id: String,
        val title: String,
        val abbreviation: String,
        val cid: String,
    )

    data class ReportGroupersCat(
        val key : String,
        val value : ReportGroupersCatValue?,
    )

    /**
     * Dates, start, arrival and confirm times are held as raw Strings, so any parsing or
     * comparison happens elsewhere.
     */
    data class PatientAppointmentsInfo(
        val date: String,
        val isTBD: Boolean,
        val isSurgery: Boolean,
        val appointmentStartTime: String,
        val cancelType: Int,
        val cancelRequestSent: Boolean,
        val appointmentDuration: Int,
        val confirmInstant: String,
        val patientInstructions: List<String>,
        val surgeryTimeOfDay: String,
        val arrivalTime: String,
        val arrivalReason: String,
        val canConfirm: Boolean,
        val canReschedule: Boolean,
        val htmlPatientInstructions: List<String>,
        val contactIds: List<PatientAppointmentIDsInfo>,
        val providerDepartments: List<ProviderDepartments>,
        val copay: CoPay?,
        val eCheckInStatus: ECheckInStatus?,
        val questionnaire: List<Questionnaire>,
        val visitType: VisitType?,
        val helloPatientDetails: HelloPatientDetails?,
    )

    /**
     * Shared id and type pair, reused by Questionnaire, VisitType, Department, Provider and the
     * appointment's contactIds.
     */
    data class PatientAppointmentIDsInfo(val id: String, val idType: String)
}
