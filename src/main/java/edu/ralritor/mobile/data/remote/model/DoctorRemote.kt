/*
 * Describes the JSON shape of one doctor record as Gson reads it. DoctorRemote holds scalar
 * profile fields plus optional lists of the nested classes declared inside it. Each property is
 * matched to a JSON key by its SerializedName annotation, not by its property name. Gson fills
 * these objects reflectively, so Kotlin nullability is not checked when they are read.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Gson skips the constructor when a class has no no-argument one, so a key missing from the JSON
 * leaves a non-null String property holding null and leaves videoVisitEnabled false. The list
 * properties are nullable, so callers must handle a missing list as well as an empty one. Key
 * matching is case-sensitive, so each annotation must keep the payload's exact spelling.
 */
data class DoctorRemote(
    @SerializedName("FirstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("DisplayName")
    val displayName: String,
    @SerializedName("NPI")
    val npi: String,
    @SerializedName("Email")
    val email: String,
    @SerializedName("Gender")
    val gender: String,
    @SerializedName("Title")
    val title: String,
    @SerializedName("ImageUrl")
    val imageUrl: String,
    @SerializedName("Employer")
    val employer: String?,
    @SerializedName("Addresses")
    val addresses: List<Address>?,
    @SerializedName("Specialties")
    val specialities: List<SpecialityEntity>?,
    @SerializedName("HospitalMembers")
    val hospitalMembers: List<HospitalMember>?,
    @SerializedName("BoardCerts")
    val boardCerts: List<BoardCert>?,
    @SerializedName("Languages")
    val languages: List<Language>?,
    @SerializedName("EducationAffiliations")
    val educationAffiliations: List<EducationAffiliation>?,
    @SerializedName("InsurancePlans")
    val insurancePlans: List<InsurancePlan>?,
    @SerializedName("VideoVisitEnabled")
    val videoVisitEnabled: Boolean
) {

    /**
     * One location with phone and fax plus a start and end string for each day from Sunday to
     * Saturday, kept as received with no parsing into times.
     */
    data class Address(
        @SerializedName("Address1")
        val address1: String,
        @SerializedName("Address2")
        val address2: String,
        @SerializedName("City")
        val city: String,
        @SerializedName("State")
        val state: String,
        @SerializedName("ZipCode")
        val zipCode: String,
        @SerializedName("Phone")
        val phone: String,
        @SerializedName("Fax")
        val fax: String,
        @SerializedName("SundayStart")
        val sundayStart: String,
        @SerializedName("SundayEnd")
        val sundayEnd: String,
        @SerializedName("MondayStart")
        val mondayStart: String,
        @SerializedName("MondayEnd")
        val mondayEnd: String,
        @SerializedName("TuesdayStart")
        val tuesdayStart: String,
        @SerializedName("TuesdayEnd")
        val tuesdayEnd: String,
        @SerializedName("WednesdayStart")
        val wednesdayStart: String,
        @SerializedName("WednesdayEnd")
        val wednesdayEnd: String,
        @SerializedName("ThursdayStart")
        val thursdayStart: String,
        @SerializedName("ThursdayEnd")
        val thursdayEnd: String,
        @SerializedName("FridayStart")
        val fridayStart: String,
        @SerializedName("FridayEnd")
        val fridayEnd: String,
        @SerializedName("SaturdayStart")
        val saturdayStart: String,
        @SerializedName("SaturdayEnd")
        val saturdayEnd: String
    )

    /**
     * Like HospitalMember and Language, this single-field wrapper matches a JSON array of objects,
     * each with one named field, rather than an array of plain strings.
     */
    data class BoardCert(
        @SerializedName("Cert")
        val cert: String
    )

    data class EducationAffiliation(
        @SerializedName("HospitalName")
        val hospitalName: String,
        @SerializedName("AffiliationType")
        val affiliationType: String,
        @SerializedName("Specialty")
        val specialty: String
    )

    data class HospitalMember(
        @SerializedName("Hospital")
        val hospital: String
    )

    data class InsurancePlan(
        @SerializedName("InsurancePlanName")
        val insurancePlanName: String,
        @SerializedName("SubName")
        val subName: String
    )

    data class Language(
        @SerializedName("Language")
        val language: String
    )

    /**
     * Both fields are nullable, so a specialty entry may arrive without its id or without its
     * name.
     */
    data class SpecialityEntity(
        @SerializedName("SpecialtyId")
        val specialtyID: String?,
        @SerializedName("SpecialtyName")
        val specialtyName: String?
    )
}
