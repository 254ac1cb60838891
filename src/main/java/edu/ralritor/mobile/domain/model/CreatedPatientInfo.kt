/*
 * Bundles an integer response code with patient details that may each be null, nesting name,
 * address, phone and ID types.
 */
package edu.ralritor.mobile.domain.model

data class CreatedPatientInfo (
    val responseCode: Int,
    val ssn: String?,
    val dob:String?,
    val gender:String?,
    val patientIds: List<PatientIds>?,
    val name:Name?,
    val address:Address?
    ) {
        /**
         * Every address field, including the phone list, is nullable, so readers must handle
         * partly filled addresses.
         */
        data class Address (
        val street: String?,
        val city: String?,
        val state: String?,
        val zipCode: String?,
        val email: String?,
        val streetLine2: String?,
        val phones: List<Phone>?
        )
        data class Name (
        val firstName: String?,
        val lastName: String?
        )
    /**
     * Each entry pairs an ID value with a type string, and one list may hold several.
     */
    data class PatientIds (
        val id: String,
        val type: String
    )
    data class Phone (
        val type: String,
        val number: String
    )
}
