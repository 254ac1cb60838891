/*
 * Describes the JSON body of a patient appointment response as data classes that Gson fills: the
 * top level holds a demographic-update flag, error strings and a list of appointments. Each
 * appointment nests provider and department details, addresses, copay, e-check-in progress,
 * questionnaires, visit type and arrival details. Each property gets its JSON key from
 * @SerializedName, so Kotlin names can differ from the keys without changing parsing. No values
 * are converted here, so dates, times, instants and amounts stay as raw strings for callers to
 * interpret.
 */
package edu.ralritor.mobile.data.remote.model.patientappointment

import com.google.gson.annotations.SerializedName

/**
 * Nearly every property is nullable, so an absent key simply leaves it null, and callers must
 * treat a null list and an empty list as possibly distinct cases.
 */
data class PatientAppointmentEntity(
    @SerializedName("NeedDemographicUpdate")
    val needDemographicUpdate: Boolean?,
    @SerializedName("Errors")
    val errors: List<String>?,
    @SerializedName("Appointments")
    val appointments: List<PatientAppointmentsInfo>?
) {

    /**
     * Some property names differ from their keys, such as "Time" to appointmentStartTime and
     * "Duration" to appointmentDuration, so search by key when matching against the payload. The
     * Int fields cancelType and appointmentDuration are primitives and read 0 when the key is
     * absent, which cannot be told apart from a sent 0.
     */
    data class PatientAppointmentsInfo(
        @SerializedName("Date")
        val date: String?,
        @SerializedName("IsTBD")
        val isTBD: Boolean?,
        @SerializedName("IsSurgery")
        val isSurgery: Boolean?,
        @SerializedName("Time")
        val appointmentStartTime: String?,
        @SerializedName("CancelType")
        val cancelType: Int,
        @SerializedName("CancelRequestSent")
        val cancelRequestSent: Boolean?,
        @SerializedName("Duration")
        val appointmentDuration: Int,
        @SerializedName("ConfirmInstant")
        val confirmInstant: String?,
        @SerializedName("PatientInstructions")
        val patientInstructions: List<String>?,
        @SerializedName("SurgeryTimeOfDay")
        val surgeryTimeOfDay: String?,
        @SerializedName("ArrivalTime")
        val arrivalTime: String?,
        @SerializedName("ArrivalReason")
        val arrivalReason: String?,
        @SerializedName("CanConfirm")
        val canConfirm: Boolean?,
        @SerializedName("CanReschedule")
        val canReschedule: Boolean?,
        @SerializedName("HTMLPatientInstructions")
        val htmlPatientInstructions: List<String>?,
        @SerializedName("ContactIDs")
        val contactIds: List<PatientIDsInfo>?,
        @SerializedName("ProviderDepartments")
        val providerDepartments: List<ProviderDepartments>?,
        @SerializedName("Copay")
        val copay: CoPay?,
        @SerializedName("eCheckInStatus")
        val eCheckInStatus: ECheckInStatus?,
        @SerializedName("Questionnaires")
        val questionnaire: List<Questionnaire>?,
        @SerializedName("VisitType")
        val visitType: VisitType?,
        @SerializedName("HelloPatientDetails")
        val helloPatientDetails: HelloPatientDetails?
    )

    /**
     * Pairs one provider with the department where the appointment takes place, and an appointment
     * may carry several such pairs.
     */
    data class ProviderDepartments(
        @SerializedName("Provider")
        val provider: Provider,
        @SerializedName("Department")
        val department: Department?
    )

    /**
     * A generic ID-and-type pair reused for appointment contacts, providers, departments,
     * questionnaires and visit types, so changing it affects all of those branches.
     */
    data class PatientIDsInfo(
        @SerializedName("ID")
        val id: String?,
        @SerializedName("Type")
        val idType: String?
    )

    /**
     * The "IDs" list here is declared non-null while the sibling lists are nullable.
     */
    data class Provider(
        @SerializedName("Name")
        val name: String?,
        @SerializedName("PhotoURL")
        val photoURL: String?,
        @SerializedName("WebsiteURL")
        val websiteURL: List<String>?,
        @SerializedName("IDs")
        val ids: List<PatientIDsInfo>
    )

    /**
     * "Name" maps to departmentName, and "OfficeTimeZone" reuses the AddressDetails number, title
     * and abbreviation shape rather than a dedicated time zone type.
     */
    data class Department(
        @SerializedName("Name")
        val departmentName: String?,
        @SerializedName("LocationInstructions")
        val locationInstructions: List<String>?,
        @SerializedName("ArrivalLocation")
        val arrivalLocation: String?,
        @SerializedName("IDs")
        val ids: List<PatientIDsInfo>?,
        @SerializedName("Address")
        val departmentAddress: Address?,
        @SerializedName("ID")
        val departmentId: String?,
        @SerializedName("InternalID")
        val departmentInternalId: String?,
        @SerializedName("Specialty")
        val specialty: Specialty?,
        @SerializedName("OfficeTimeZone")
        val timeZone: AddressDetails?,
        @SerializedName("Phones")
        val phones: List<Phone>?
    )

    /**
     * Same number, title and abbreviation shape as AddressDetails and CategoryValue, plus an extra
     * "ExternalName" key.
     */
    data class Specialty(
        @SerializedName("Number")
        val number: String?,
        @SerializedName("Title")
        val title: String?,
        @SerializedName("Abbreviation")
        val abbreviation: String?,
        @SerializedName("ExternalName")
        val externalName: String?
    )

    data class Phone(
        @SerializedName("Number")
        val number: String?,
        @SerializedName("Type")
        val type: String?
    )

    /**
     * "StreetAddress" is a list, so a multi-line street arrives as separate strings. State,
     * country, district and county each share the AddressDetails shape.
     */
    data class Address(
        @SerializedName("StreetAddress")
        val streetAddress: List<String>?,
        @SerializedName("City")
        val city: String?,
        @SerializedName("PostalCode")
        val postalCode: String?,
        @SerializedName("HouseNumber")
        val houseNumber: String?,
        @SerializedName("State")
        val state: AddressDetails?,
        @SerializedName("Country")
        val country: AddressDetails?,
        @SerializedName("District")
        val district: AddressDetails?,
        @SerializedName("County")
        val county: AddressDetails?
    )

    /**
     * Shared by the four regional fields of Address and by Department.timeZone.
     */
    data class AddressDetails(
        @SerializedName("Number")
        val number: String?,
        @SerializedName("Title")
        val title: String?,
        @SerializedName("Abbreviation")
        val abbreviation: String?
    )

    /**
     * "Amount" stays a string, so any arithmetic needs explicit parsing by the caller.
     */
    data class CoPay(
        @SerializedName("Amount")
        val amount: String?,
        @SerializedName("AskPatient")
        val askPatient: Boolean?,
        @SerializedName("PaymentStatus")
        val paymentStatus: String?
    )

    /**
     * Holds the overall check-in status plus a per-step list, and both use CategoryValue.
     */
    data class ECheckInStatus(
        @SerializedName("Barcode")
        val barcode: String?,
        @SerializedName("DateAvailable")
        val dateAvailable: String?,
        @SerializedName("Status")
        val status: CategoryValue?,
        @SerializedName("eCheckInSteps")
        val eCheckInSteps: List<ECheckInSteps>?
    )

    /**
     * Used for the check-in status and for each step's name and status.
     */
    data class CategoryValue(
        @SerializedName("Number")
        val number: String?,
        @SerializedName("Title")
        val title: String?,
        @SerializedName("Abbreviation")
        val abbreviation: String?
    )

    /**
     * "CompletedInstant" is kept as an unparsed string.
     */
    data class ECheckInSteps(
        @SerializedName("CompletedInstant")
        val completedInstant: String?,
        @SerializedName("Step")
        val step: CategoryValue?,
        @SerializedName("Status")
        val status: CategoryValue?
    )

    /**
     * Its "Context" key maps to the nested Context class below, which carries a name and a token.
     */
    data class Questionnaire(
        @SerializedName("Name")
        val name: String?,
        @SerializedName("Type")
        val type: String?,
        @SerializedName("Status")
        val status: String?,
        @SerializedName("IDs")
        val ids: List<PatientIDsInfo>?,
        @SerializedName("Context")
        val context: Context?
    )

    /**
     * Inside PatientAppointmentEntity, the simple name Context resolves to this nested class, so
     * any other type of that name must be written fully qualified here.
     */
    data class Context(
        @SerializedName("Name")
        val name: String?,
        @SerializedName("Token")
        val token: String?
    )

    /**
     * "IDs" maps to visitTypeIds.
     */
    data class VisitType(
        @SerializedName("Name")
        val name: String?,
        @SerializedName("IDs")
        val visitTypeIds: List<PatientIDsInfo>?,
        @SerializedName("Groupers")
        val groupers: Groupers?
    )

    /**
     * Holds two grouper lists: free-text groupers with string values, and category groupers whose
     * values are structured records.
     */
    data class Groupers(
        @SerializedName("ReportGroupersFreeText")
        val reportGroupersFreeText: List<GroupersKeyValue>?,
        @SerializedName("ReportGroupersCategory")
        val reportGroupersCategory: List<ReportGroupersCat>?
    )

    data class ReportGroupersCat(
        @SerializedName("Key")
        val key: String?,
        @SerializedName("Value")
        val value: ReportGroupersCatValue?
    )

    data class GroupersKeyValue(
        @SerializedName("Key")
        val key: String?,
        @SerializedName("Value")
        val value: String?
    )

    /**
     * Adds a "CID" key alongside the usual ID, title and abbreviation.
     */
    data class ReportGroupersCatValue(
        @SerializedName("ID")
        val id: String?,
        @SerializedName("Title")
        val title: String?,
        @SerializedName("Abbreviation")
        val abbreviation: String?,
        @SerializedName("CID")
        val cid: String?
    )

    /**
     * "IsUserInitiatedArrivalAllowed" is a nullable Boolean, so callers must choose how to treat a
     * missing value.
     */
    data class HelloPatientDetails(
        @SerializedName("ArrivalStatus")
        val arrivalStatus: String?,
        @SerializedName("HelloPatientStatus")
        val helloPatientStatus: String?,
        @SerializedName("IsUserInitiatedArrivalAllowed")
        val isUserInitiatedArrivalAllowed: Boolean?,
        @SerializedName("PatientNextStepInstructions")
        val patientNextStepInstructions: String?
    )
}
