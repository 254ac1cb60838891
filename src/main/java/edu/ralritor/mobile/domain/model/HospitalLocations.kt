/*
 * Gson-mapped tree of hospital sites: a list of cities, each holding named locations that carry a
 * department, a postal address, map coordinates and an optional name qualifier. The nested types
 * are plain data holders whose JSON keys match their property names.
 */
package edu.ralritor.mobile.domain.model

import com.google.gson.annotations.SerializedName

data class HospitalLocations(
        @SerializedName("cities")
        val cities: List<City>
){

        /**
         * Groups locations under one city name, in the order of the JSON array.
         */
        data class City(
                @SerializedName("name")
                val name: String,
                @SerializedName("locations")
                val locations: List<Location>
        )

        /**
         * nameQualifier is the only nullable field here, so callers must handle it being absent.
         */
        data class Location(
                @SerializedName("name")
                val name: String,
                @SerializedName("department")
                val department: Department,
                @SerializedName("address")
                val address: Address,
                @SerializedName("position")
                val position: Position,
                @SerializedName("nameQualifier")
                val nameQualifier: String?
        )
        /**
         * The street part is a list of strings rather than a single string.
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

        /**
         * Coordinates are doubles, and altitude is expected alongside latitude and longitude.
         */
        data class Position(
                @SerializedName("latitude")
                val latitude: Double,
                @SerializedName("longitude")
                val longitude: Double,
                @SerializedName("altitude")
                val altitude: Double
        )

        data class Department(
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String
        )
}
