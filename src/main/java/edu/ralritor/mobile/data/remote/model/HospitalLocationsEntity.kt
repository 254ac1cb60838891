/*
 * Gson models for the locations response. The top-level object holds cities, each city holds its
 * locations, and each location nests a department, a postal address and a map position. Each JSON
 * key is named by its @SerializedName.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GET /v1/api/locations: the hospital locations grouped by city.
 */
data class HospitalLocationsEntity(
    @SerializedName("cities")
    val cities: List<City>
) {
    data class City(
        @SerializedName("name")
        val name: String,
        @SerializedName("locations")
        val locations: List<Location>
    )

    /**
     * nameQualifier is the only property in this model declared nullable, so a location without a
     * qualifier parses with null there.
     */
    data class Location(
        @SerializedName("name")
        val name: String,
        @SerializedName("nameQualifier")
        val nameQualifier: String?,
        @SerializedName("department")
        val department: Department,
        @SerializedName("address")
        val address: Address,
        @SerializedName("position")
        val position: Position
    )

    data class Department(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    )

    /**
     * line is a list, so a street address keeps one string per address line.
     */
    data class Address(
        @SerializedName("line")
        val line: List<String>,
        @SerializedName("city")
        val city: String,
        @SerializedName("state")
        val state: String,
        @SerializedName("postalCode")
        val postalCode: String,
        @SerializedName("country")
        val country: String
    )

    data class Position(
        @SerializedName("latitude")
        val latitude: Double,
        @SerializedName("longitude")
        val longitude: Double,
        @SerializedName("altitude")
        val altitude: Double
    )
}
