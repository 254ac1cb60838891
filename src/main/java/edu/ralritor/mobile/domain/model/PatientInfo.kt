/*
 * Holds patient identity with non-null ssn, dob and gender, plus a nested name and address whose
 * fields are all nullable.
 */
package edu.ralritor.mobile.domain.model

data class PatientInfo(
    val ssn: String,
    val dob: String,
    val gender: String,
    val name: Name,
    val address: Address
) {
    data class Name(
        val firstName: String?,
        val lastName: String?
    )

    data class Address(
        val street: String?,
        val city: String?,
        val state: String?,
        val zipCode: String?,
        val email: String?,
        val streetLine2: String?,
        val phones: List<Phone>?
    )

    data class Phone(
        val type: String,
        val number: String
    )
}
