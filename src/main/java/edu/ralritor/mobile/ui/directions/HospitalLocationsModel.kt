/*
 * Parcelable tree of cities, their locations, and each location's department, address and
 * coordinates. @Parcelize writes and reads every nested class, so each property type must itself
 * be parcelable for the model to travel in a Bundle or Intent.
 */
package edu.ralritor.mobile.ui.directions

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Hospital locations for the screens, grouped by city. distance, duration and durationInTraffic
 * are filled in later from the mileage result.
 */
@Parcelize
data class HospitalLocationsModel(
    val cities: MutableList<City>
) : Parcelable {

    /**
     * locations is a MutableList, so entries can be added to a city after it is built.
     */
    @Parcelize
    data class City(
        val name: String,
        val locations: MutableList<Location>
    ) : Parcelable

    /**
     * Only distance, duration and durationInTraffic are var, so they can be set in place after
     * construction; being nullable, a location can exist without them.
     */
    @Parcelize
    data class Location(
        val name: String,
        val department: Department,
        val address: Address,
        val position: Position,
        val nameQualifier: String?,
        var distance: String?,
        var duration: String?,
        var durationInTraffic: String?
    ) : Parcelable

    @Parcelize
    data class Department(
        val id: String,
        val name: String
    ) : Parcelable

    @Parcelize
    data class Address(
        val line: ArrayList<String>,
        val city: String,
        val state: String,
        val postalCode: String,
        val country: String
    ) : Parcelable

    @Parcelize
    data class Position(
        val latitude: Double,
        val longitude: Double,
        val altitude: Double
    ) : Parcelable
}
