/*
 * Holds a patient ID and ID type, compared by reference, not value.
 */
package edu.ralritor.mobile.data.remote.model.patientappointment

class AppointmentsCardParamModel(
    val patientId: String,
    val patientIDType: String
)
