/*
 * Holds one city with its county, state and state abbreviation.
 */
package edu.ralritor.mobile.ui.patientregistration

data class CityStateCountyInfoModel(
        val city: String,
        val county: String,
        val state: String,
        val stateAbbreviation: String)
