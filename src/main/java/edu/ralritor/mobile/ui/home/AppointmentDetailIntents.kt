/*
 * Builds the intent that opens AppointmentDetailActivity, carrying the appointment and an optional
 * location as extras.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.content.Intent
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel

fun Context.createAppointmentDetailIntent(
        appointment: PatientAppointmentModel.PatientAppointmentsInfo,
        info: LocationFromRushModel.LocationFromRushInfo?
        ): Intent {
    return Intent(this, AppointmentDetailActivity::class.java).apply {
        putExtra("Appointment_Detail_Appointment", appointment)
        // info may be null, and the extra is still put, so the reader gets null for this key.
        putExtra("Appointment_Detail_Location", info)
    }
}
