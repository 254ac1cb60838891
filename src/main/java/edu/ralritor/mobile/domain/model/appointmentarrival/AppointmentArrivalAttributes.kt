/*
 * Carries patient and contact identifiers with their types, and because it overrides no equals it
 * compares by identity.
 */
package edu.ralritor.mobile.domain.model.appointmentarrival

class AppointmentArrivalAttributes(val patientId: String, val patientIDType: String,
                                   val contactId: String, val contactIdType: String)
