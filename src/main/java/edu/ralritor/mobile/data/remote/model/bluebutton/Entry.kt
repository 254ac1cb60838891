/*
 * Gson model for one entry, pairing its fullUrl string with a nested resource object.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Entry(

    @SerializedName("fullUrl")
    val fullUrl: String,

    @SerializedName("resource")
    val resource: Resource
)
