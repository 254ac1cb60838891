/*
 * Holds one provider directory entry as immutable data: clinical area, gender, scheduling flag,
 * npi, photo URL, a structured name and optional addresses.
 */
package edu.ralritor.mobile.domain.model

/**
 * addresses can be null as well as empty, so callers must handle both; within each Address only
 * address1 and city are non-null.
 */
data class DirectoryProvider(
    val clinicalArea: String,
    val gender: String,
    val hasScheduling: Boolean,
    val insuranceplans: String?,
    val language: String?,
    val npi: String,
    val photoUrl: String?,
    val name: Name,
    val addresses: List<Address>?
) {
    data class Address(
        val address1: String,
        val address2: String?,
        val city: String,
        val fax: String?,
        val phone: String?,
        val state: String?,
        val zipCode: String?
    )
    data class Name(
        val displayName: String,
        val firstName: String,
        val lastName: String?,
        val middleName: String?,
        val suffix: String?
    )
}
