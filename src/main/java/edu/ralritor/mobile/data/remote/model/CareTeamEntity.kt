/*
 * Describes a care team response for Gson: a list of doctors, each with directory details in
 * nested lists, and a result set holding the paging values. Each doctor and every type nested in
 * it is Parcelable, so a single Doctor can be passed between screens through a Bundle or Intent,
 * while the outer entity and its result set are not. Gson fills the properties by reflection using
 * the SerializedName keys, so a key missing from the JSON can leave even a non-null Kotlin
 * property null at runtime.
 */
package edu.ralritor.mobile.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The patient's care team (POST v1/schedule/getcareteamext): the doctors with their directory
 * details and the paging of the result.
 */
data class CareTeamEntity(
    @SerializedName("Doctors")
    val doctors: List<Doctor>,
    @SerializedName("CurrentResultSet")
    val currentResultSet: ResultSet
) {
    /**
     * Parcelize writes only primary-constructor properties, so a Doctor passed through a Parcel
     * arrives with isFavorite reset to false and must be marked again by the receiving screen.
     */
    @Parcelize
    data class Doctor(
        @SerializedName("FirstName")
        val firstName: String,
        @SerializedName("LastName")
        val lastName: String?,
        @SerializedName("DisplayName")
        val displayName: String,
        @SerializedName("NPI")
        val NPI: String,
        @SerializedName("Email")
        val email: String?,
        @SerializedName("Gender")
        val gender: String?,
        @SerializedName("Title")
        val title: String?,
        @SerializedName("ImageUrl")
        val imageUrl: String?,
        @SerializedName("Employer")
        val employer: String?,
        @SerializedName("Addresses")
        val addresses: List<Address>?,
        @SerializedName("Specialties")
        val specialties: List<SpecialityModel>?,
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
    ) : Parcelable {
        /** Set by the care team list when the doctor is one of the user's favourites. */
        @Transient
        var isFavorite: Boolean = false

        /**
         * Each nested class has to be Parcelable itself, because the Doctor parcel writes its
         * lists element by element.
         */
        @Parcelize
        data class Address(
            @SerializedName("Address1")
            val address1: String,
            @SerializedName("Address2")
            val address2: String?,
            @SerializedName("City")
            val city: String,
            @SerializedName("State")
            val state: String,
            @SerializedName("ZipCode")
            val zipCode: String,
            @SerializedName("Phone")
            val phone: String,
            @SerializedName("Fax")
            val fax: String
        ) : Parcelable

        @Parcelize
        data class SpecialityModel(
            @SerializedName("SpecialtyId")
            val specialtyId: String,
            @SerializedName("SpecialtyName")
            val specialtyName: String
        ) : Parcelable

        /**
         * Hospital, board certification and language entries are one-string wrappers that mirror
         * the objects inside each JSON list.
         */
        @Parcelize
        data class HospitalMember(
            @SerializedName("Hospital")
            val hospital: String
        ) : Parcelable

        @Parcelize
        data class BoardCert(
            @SerializedName("Cert")
            val cert: String
        ) : Parcelable

        @Parcelize
        data class Language(
            @SerializedName("Language")
            val language: String
        ) : Parcelable

        @Parcelize
        data class EducationAffiliation(
            @SerializedName("HospitalName")
            val hospitalName: String,
            @SerializedName("AffiliationType")
            val affiliationType: String,
            @SerializedName("Specialty")
            val specialty: String
        ) : Parcelable

        @Parcelize
        data class InsurancePlan(
            @SerializedName("InsurancePlanName")
            val insurancePlanName: String,
            @SerializedName("SubName")
            val subName: String
        ) : Parcelable
    }

    /**
     * Carries the paging of the result and only travels with the parsed response. TotalRecords and
     * PageNumber are primitive ints, so a missing key reads as 0 rather than null, while the page
     * links are typed as nullable.
     */
    data class ResultSet(
        @SerializedName("TotalRecords")
        val totalRecords: Int,
        @SerializedName("PageNumber")
        val pageNumber: Int,
        @SerializedName("PreviousPage")
        val previousPage: String?,
        @SerializedName("NextPage")
        val nextPage: String?
    )
}
