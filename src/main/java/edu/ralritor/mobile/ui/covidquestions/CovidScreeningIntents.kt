package edu.ralritor.mobile.ui.covidquestions

import android.app.Activity
import android.content.Context
import android.content.Intent
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel
import edu.ralritor.mobile.ui.searchdoctor.SearchDoctorActivity

/**
 * The extra keys must match the strings COVID19ScreeningActivity.loadIntentExtras reads. The
 * schedule may be null.
 */
fun Context.createIntent(selectedDoctorSchedule: ScheduleModel?, isFromCareTeam: Boolean, isSelectDifferentDoctorClicked: Boolean): Intent {
    return Intent(this, COVID19ScreeningActivity::class.java).apply {
        putExtra("selected_doctor_schedule", selectedDoctorSchedule)
        putExtra("IS_FROM_CARE_TEAM", isFromCareTeam)
        putExtra("IS_SELECT_DIFFERENT_DOCTOR_BTN_CLICKED", isSelectDifferentDoctorClicked)
        // Started from Find a Doctor's own tabs (or a screen they opened): no results screen is below, the tabs are.
        putExtra("IS_FROM_DOCTOR_TABS", this@createIntent is SearchDoctorActivity
            || (this@createIntent as? Activity)?.intent?.getBooleanExtra("IS_FROM_DOCTOR_TABS", false) == true)
    }
}

/** Callers that name the screening intents as an object. */
object CovidScreeningIntents {
    fun createIntent(context: Context, selectedDoctorSchedule: ScheduleModel?, isFromCareTeam: Boolean, isSelectDifferentDoctorClicked: Boolean): Intent =
        context.createIntent(selectedDoctorSchedule, isFromCareTeam, isSelectDifferentDoctorClicked)
}
