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
