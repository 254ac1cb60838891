/*
 * Builds the Intent that opens SearchDocDetailsActivity, carrying the doctor, an optional schedule
 * and error message, and flags that tell the details screen how it was reached. The object form
 * forwards to the extension, so both call styles put the same extras.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.content.Intent

fun Context.createDetailsIntent(
    doctor: DoctorModel,
    schedule: ScheduleModel?,
    errorMsg: String?,
    fromCallClick: Boolean?,
    selectDifferentDoctor: Boolean,
    isFromCareTeam: Boolean
): Intent {
    val intent = Intent(this, SearchDocDetailsActivity::class.java)
    intent.putExtra("selected_doctor", doctor)
    intent.putExtra("selected_doctor_schedule", schedule)
    intent.putExtra("appointment_error_msg", errorMsg)
    intent.putExtra("is_from_doc_search_call_click", fromCallClick)
    intent.putExtra("IS_SELECT_DIFFERENT_DOCTOR_BTN_CLICKED", selectDifferentDoctor)
    intent.putExtra("IS_FROM_CARE_TEAM", isFromCareTeam)
    // Callers cannot set this flag themselves: it is true only when the Context building the
    // Intent is a SearchDoctorActivity.
    intent.putExtra("IS_FROM_DOCTOR_TABS", this is SearchDoctorActivity)
    return intent
}

/** Callers that name the details intents as an object. */
object DoctorDetailsIntents {
    /**
     * Lets callers pass the Context as an argument instead of calling the extension on it.
     */
    fun createDetailsIntent(
        context: Context,
        doctor: DoctorModel,
        schedule: ScheduleModel?,
        errorMsg: String?,
        fromCallClick: Boolean?,
        selectDifferentDoctor: Boolean,
        isFromCareTeam: Boolean
    ): Intent = context.createDetailsIntent(doctor, schedule, errorMsg, fromCallClick, selectDifferentDoctor, isFromCareTeam)
}
