/*
 * Holds four non-null strings: patient and contact ids with their types.
 */
package edu.ralritor.mobile.ui.appointmentarrival

class PatientAppointmentIdentifierModel(
    val patientId: String,
    val patientIDType: String,
    val contactId: String,
    val contactIdType: String
)
