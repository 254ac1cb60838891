package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.content.Intent

/**
 * These are tab positions read by SearchDoctorPagerAdapter. Position 0 is always the search tab.
 */
var favoriteDoctorsTabId = 1
var careTeamTabId = 2

fun Context.newIntent(): Intent {
    return Intent(this, SearchDoctorActivity::class.java)
}

/** Callers that name the doctor-search intent as an object. */
object SearchDoctorTabs {
    fun newIntent(context: Context): Intent = context.newIntent()
}

/** The home grid's name for the doctor-search intent. */
fun createSearchDoctorIntent(context: Context): Intent = context.newIntent()
