/*
 * Options for a mileage lookup; every field is nullable, including both address lists.
 */
package edu.ralritor.mobile.domain.model

data class MileageAttributesParam(
    val origins: List<String>?,
    val destinations:List<String>?,
    val units: String?,
    val mode: String?,
    val traffic_model: String?,
    val departure_time: String?
)
