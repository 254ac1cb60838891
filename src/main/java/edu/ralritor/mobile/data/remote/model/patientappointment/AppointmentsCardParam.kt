/*
 * Holds a patient ID and its ID type as plain, unannotated values.
 */
package edu.ralritor.mobile.data.remote.model.patientappointment

class AppointmentsCardParam(
    val patientId: String,
    val patientIDType: String
)
