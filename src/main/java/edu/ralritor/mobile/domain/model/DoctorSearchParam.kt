/*
 * Holds the provider search criteria, and each nullable filter may be left out; maxResult defaults
 * to 0, and isFromCOVIDFlow, the only mutable field, defaults to false.
 */
package edu.ralritor.mobile.domain.model

data class DoctorSearchParam(
    val firstName:  String?,
    val lastName:  String?,
    val gender:  String?,
    val speciality:  String?,
    val zipCode: String?,
    val offset: Int,
    val npis: List<String>?,
    val maxResult: Int = 0,
    var isFromCOVIDFlow: Boolean=false
)
