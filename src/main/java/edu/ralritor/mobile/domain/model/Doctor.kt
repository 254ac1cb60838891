/*
 * Holds one provider's profile: identity, contact and display fields, plus lists of nested value
 * types for addresses, board certifications, hospital memberships, education affiliations,
 * insurance plans and languages.
 */
package edu.ralritor.mobile.domain.model

data class Doctor(
    val firstName: String,
    val lastName: String?,
    val displayName: String,
    val npi: String,
    val email: String,
    val gender: String,
    val title: String,
    val imageUrl: String,
    val employer: String?,
    val addresses: List<Address>,
    val specialities: List<Speciality>,
    val hospitalMembers: List<HospitalMember>,
    val boardCerts: List<BoardCert>,
    val languages: List<Language>,
    val educationAffiliations: List<EducationAffiliation>,
    val insurancePlans: List<InsurancePlan>,
    var firstSlot:String?,
    val videoVisitEnabled: Boolean
) {


    data class Address(
        val address1: String,
        val address2: String?,
        val city: String,
        val state: String,
        val zipCode: String,
        val phone: String,
        val fax: String
    )


    data class BoardCert(
        val cert: String
    )


    data class EducationAffiliation(
        val hospitalName: String,
        val affiliationType: String,
        val specialty: String
    )


    data class HospitalMember(
        val hospital: String
    )


    data class InsurancePlan(
        val insurancePlanName: String,
        val subName: String
    )


    data class Language(
        val language: String
    )
}
