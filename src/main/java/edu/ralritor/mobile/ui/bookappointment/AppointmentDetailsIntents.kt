/*
 * Builds the Intent that opens AppointmentDetailsActivity, carrying the chosen AppointmentModel
 * and visit type as extras under fixed keys that the activity must read back; the object forwards
 * to the extension, so both call styles give the same Intent.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

import edu.ralritor.mobile.ui.covidquestions.BookAppointmentTypes

val projection = arrayOf(
    CalendarContract.Calendars._ID,
    CalendarContract.Calendars.ACCOUNT_NAME
)

fun Context.createIntent(appointmentModel: AppointmentModel, visitType: BookAppointmentTypes): Intent {
    return Intent(this, AppointmentDetailsActivity::class.java).apply {
        putExtra("selected_location_schedule", appointmentModel)
        putExtra("booking_visit_type", visitType)
    }
}

/** Callers that name the booking-details intents as an object. */
object AppointmentDetailsIntents {
    fun createIntent(context: Context, appointmentModel: AppointmentModel, visitType: BookAppointmentTypes): Intent =
        context.createIntent(appointmentModel, visitType)
}
