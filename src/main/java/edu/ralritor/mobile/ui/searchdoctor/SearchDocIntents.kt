/*
 * Builds the Intent that opens SearchDocResultActivity. Its extras are the doctor list, the search
 * parameters, the current flow name and, in the on-demand variant, an optional second doctor list.
 * The two extension functions hold the extra keys. SearchDocIntents and DoctorSearchResultIntents
 * only forward to them, for callers that pass the Context as an argument. Any code that reads
 * these intents has to use the same key strings.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.content.Intent

fun Context.createIntent(
    doctorsAll: List<DoctorModel>,
    doctorSearchParam: DoctorSearchParamModel,
    currentFlow: String
): Intent {
    val intent = Intent(this, SearchDocResultActivity::class.java)
    // putParcelableArrayListExtra needs an ArrayList, so the list passed in must be an ArrayList
    // at runtime for the cast to succeed.
    intent.putParcelableArrayListExtra(
        "doc_all",
        doctorsAll as ArrayList<DoctorModel>
    )
    intent.putExtra("search_param", doctorSearchParam)
    intent.putExtra("currentFlow", currentFlow)
    return intent
}

fun Context.createOnDemandIntent(
    doctorsAll: List<DoctorModel>,
    doctorsOnDemand: List<DoctorModel>?,
    doctorSearchParam: DoctorSearchParamModel,
    currentFlow: String
): Intent {
    val intent = Intent(this, SearchDocResultActivity::class.java)
    intent.putParcelableArrayListExtra(
        "doc_all",
        doctorsAll as ArrayList<DoctorModel>
    )
    // When the list is null, "doc_on_demand" is left out of the intent rather than stored as null,
    // so a reader has to handle the key being absent.
    if (doctorsOnDemand != null) {
        intent.putParcelableArrayListExtra(
            "doc_on_demand",
            doctorsOnDemand as ArrayList<DoctorModel>
        )
    }
    intent.putExtra("search_param", doctorSearchParam)
    intent.putExtra("currentFlow", currentFlow)
    return intent
}

/** Callers that name the search-result intents as an object. */
object SearchDocIntents {
    /**
     * Gives the same result as calling the extension on the context.
     */
    fun createIntent(context: Context, doctorsAll: List<DoctorModel>, doctorSearchParam: DoctorSearchParamModel, currentFlow: String): Intent =
        context.createIntent(doctorsAll, doctorSearchParam, currentFlow)

    fun createOnDemandIntent(context: Context, doctorsAll: List<DoctorModel>, doctorsOnDemand: List<DoctorModel>?,
                             doctorSearchParam: DoctorSearchParamModel, currentFlow: String): Intent =
        context.createOnDemandIntent(doctorsAll, doctorsOnDemand, doctorSearchParam, currentFlow)
}

/** The chat bot opens the same search results. */
object DoctorSearchResultIntents {
    /**
     * Forwards to the same extension as SearchDocIntents.createIntent, so both objects produce
     * identical intents.
     */
    fun createIntent(context: Context, doctorsAll: List<DoctorModel>, doctorSearchParam: DoctorSearchParamModel, currentFlow: String): Intent =
        context.createIntent(doctorsAll, doctorSearchParam, currentFlow)
}
