/*
 * Holds an icon, a label and a description as three immutable strings.
 */
package edu.ralritor.mobile.ui.searchdoctor

data class DoctorDetailsOverviewModel(
    val icon: String,
    val label: String,
    val description: String
)
