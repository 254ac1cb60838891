/*
 * Builds the Intent that opens CareTeamResultActivity, carrying the doctor list, the search
 * parameters and the flow name as extras; the object gives the same builder to callers that pass
 * the Context explicitly.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.content.Intent
import android.os.Parcelable

fun Context.createIntent(
    doctorsAll: List<*>,
    doctorSearchParam: DoctorSearchParamModel,
    currentFlow: String
): Intent {
    val intent = Intent(
        this,
        CareTeamResultActivity::class.java
    )
    // doctorsAll must really be an ArrayList of Parcelable items, since the cast is unchecked and
    // any other List type throws ClassCastException here.
    intent.putParcelableArrayListExtra(
        "doc_all",
        doctorsAll as ArrayList<out Parcelable>?
    )
    intent.putExtra(
        "search_param",
        doctorSearchParam
    )

    intent.putExtra("currentFlow", currentFlow)
    return intent
}

/** Callers that name the care-team result intents as an object. */
object CareTeamResultIntents {
    fun createIntent(context: Context, doctorsAll: List<*>, doctorSearchParam: DoctorSearchParamModel, currentFlow: String): Intent =
        context.createIntent(doctorsAll, doctorSearchParam, currentFlow)
}
