/*
 * Builds the start Intent for LocationService, putting the appointment and patient ids under the
 * keys onStartCommand reads.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.content.Context
import android.content.Intent

fun Context.locationServiceIntent(appointmentId: String, fhirId: String): Intent {
    val intent = Intent(this, LocationService::class.java)
    intent.putExtra("appointmentId", appointmentId)
    intent.putExtra("patientFHIRId", fhirId)
    return intent
}
