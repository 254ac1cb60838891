/*
 * Gson model of a result bundle: optional entry and link lists, with the JSON field total read
 * into totalRecords.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntity(
    @SerializedName("entry")
    val entry: List<EOBAttributesEntry>?,
    @SerializedName("link")
    val link: List<EOBAttributesLink>?,
    @SerializedName("total")
    val totalRecords: Int
)
