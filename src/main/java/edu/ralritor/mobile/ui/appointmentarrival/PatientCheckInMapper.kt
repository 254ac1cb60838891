/*
 * Turns an arrival status into a FeatureFlag that carries only its arrived value.
 */
package edu.ralritor.mobile.ui.appointmentarrival

import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalStatus

class PatientCheckInMapper {
    fun mapCheckIn(patientCheckInAppointment: AppointmentArrivalStatus): FeatureFlag {
        return FeatureFlag(patientCheckInAppointment.arrived)
    }
}
