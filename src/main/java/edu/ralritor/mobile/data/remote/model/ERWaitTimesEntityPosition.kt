/*
 * Gson model for the nested Position object, with coordinates as doubles and altitude as a whole
 * number.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ERWaitTimesEntityPosition(
    @SerializedName("Latitude")
    val latitude: Double,
    @SerializedName("Longitude")
    val longitude: Double,
    @SerializedName("Altitude")
    val altitude: Int
)
