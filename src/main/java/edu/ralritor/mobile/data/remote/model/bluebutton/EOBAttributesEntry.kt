/*
 * Gson model of one bundle entry: an optional full URL and an optional resource.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntry(
    @SerializedName("fullUrl")
    val fullUrl: String?,
    @SerializedName("resource")
    val resource: EOBAttributesEntryResource?
)
