/*
 * Gson model wrapping a nullable list of type codings from the JSON coding key.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceType(

    @SerializedName("coding")
    val coding: List<EOBAttributesEntryResourceTypeCoding>?
)
