/*
 * Gson fills this from an address object with the district, state and postalCode keys.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("district")
    val district: String,

    @SerializedName("state")
    val state: String,

    @SerializedName("postalCode")
    val postalCode: String
)
