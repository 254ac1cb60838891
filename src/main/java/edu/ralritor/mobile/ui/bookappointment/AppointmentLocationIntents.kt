/*
 * Builds the Intent that opens AppointmentLocationActivity with the chosen ScheduleModel and the
 * multi-department video flag; this extension overloads the details one by parameter types, and
 * the object forwards to it.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.content.Context
import android.content.Intent

import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel

/**
 * Omitting the flag still writes the extra, as false.
 */
fun Context.createIntent(schedule: ScheduleModel, hasMultipleDeptForVideoVisit: Boolean = false): Intent {
    return Intent(this, AppointmentLocationActivity::class.java).apply {
        putExtra("selected_doctor_schedule", schedule)
        putExtra("hasMultipleDeptForVideoVisit", hasMultipleDeptForVideoVisit)
    }
}

/** Callers that name the location-choice intents as an object. */
object AppointmentLocationIntents {
    fun createIntent(context: Context, schedule: ScheduleModel, hasMultipleDeptForVideoVisit: Boolean = false): Intent =
        context.createIntent(schedule, hasMultipleDeptForVideoVisit)
}
