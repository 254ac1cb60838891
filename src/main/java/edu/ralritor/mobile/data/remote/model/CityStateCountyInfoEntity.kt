/*
 * Holds a city, county, state and state abbreviation, matched to JSON by property name.
 */
package edu.ralritor.mobile.data.remote.model

data class CityStateCountyInfoEntity(
  val city: String,
  val county: String,
  val state: String,
  val stateAbbreviation: String
)
