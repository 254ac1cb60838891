/*
 * Holds one location's city, county, state name and state abbreviation, all non-null.
 */
package edu.ralritor.mobile.domain.model

data class CityStateCountyInfo(
    val city: String,
    val county: String,
    val state: String,
    val stateAbbreviation:String
)
