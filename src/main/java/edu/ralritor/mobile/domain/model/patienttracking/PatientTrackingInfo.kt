/*
 * Pairs a patient ID and appointment ID with a latitude/longitude position.
 */
package edu.ralritor.mobile.domain.model.patienttracking

data class PatientTrackingInfo(val patientFhirID: String, val appointmentID: String, val location: Location) {
    data class Location(val latitude: Double, val longitude: Double)
}
