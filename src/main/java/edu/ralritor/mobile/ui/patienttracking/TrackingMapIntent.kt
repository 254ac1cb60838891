/*
 * Builds the Intent that opens TrackingMapActivity, putting the notification id and both ids under
 * the keys its onCreate reads.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.content.Context
import android.content.Intent

fun Context.trackingMapIntent(notificationId: Int, appointmentId: String, fhirId: String): Intent {
    val intent = Intent(this, TrackingMapActivity::class.java)
    intent.putExtra("notification_id", notificationId)
    intent.putExtra("appointmentId", appointmentId)
    intent.putExtra("patientFHIRId", fhirId)
    return intent
}
