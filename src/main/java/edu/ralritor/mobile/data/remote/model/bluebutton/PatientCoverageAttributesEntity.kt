/*
 * Holds a parsed bundle response, with Gson filling each property from the JSON key named in its
 * SerializedName annotation.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

/**
 * Bundle of Entry items together with its Link list, total count, Meta, id and type.
 */
data class PatientCoverageAttributesEntity (

    @SerializedName("entry") val entry : List<Entry>,
    @SerializedName("id") val id : String,
    @SerializedName("link") val link : List<Link>,
    @SerializedName("resourceType") val resourceType : String,
    @SerializedName("total") val total : Int,
    @SerializedName("meta") val meta : Meta,
    @SerializedName("type") val type : String
)
