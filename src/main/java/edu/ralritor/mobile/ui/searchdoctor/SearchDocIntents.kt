package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.content.Intent

fun Context.createIntent(
    doctorsAll: List<DoctorModel>,
    doctorSearchParam: DoctorSearchParamModel,
    currentFlow: String
): Intent {
    val intent = Intent(this, SearchDocResultActivity::class.java)
    // The list passed in must be an ArrayList at runtime, or the cast throws ClassCastException.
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
    // Uses the same "doc_all", "search_param" and "currentFlow" keys as createIntent.
    intent.putParcelableArrayListExtra(
        "doc_all",
        doctorsAll as ArrayList<DoctorModel>
    )
    // The on-demand list needs the same ArrayList cast.
    intent.putParcelableArrayListExtra(
        "doc_on_demand",
        doctorsOnDemand as ArrayList<DoctorModel>
    )
    intent.putExtra("search_param", doctorSearchParam)
    intent.putExtra("currentFlow", currentFlow)
    return intent
}
