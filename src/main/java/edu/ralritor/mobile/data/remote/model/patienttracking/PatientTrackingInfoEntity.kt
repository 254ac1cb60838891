/*
 * Gson model that ties a patient FHIR ID and an appointment ID to a coordinate pair, read from
 * capitalized JSON keys.
 */
package edu.ralritor.mobile.data.remote.model.patienttracking

import com.google.gson.annotations.SerializedName

data class PatientTrackingInfoEntity(
    @SerializedName("PatientFhirID")
    val patientFhirID: String,
    @SerializedName("AppointmentID")
    val appointmentID: String,
    @SerializedName("Location")
    val location: Location
) {
    /**
     * Nested object read from "Location", holding latitude and longitude as doubles.
     */
    data class Location(
        @SerializedName("Latitude")
        val latitude: Double,
        @SerializedName("Longitude")
        val longitude: Double
    )
}
