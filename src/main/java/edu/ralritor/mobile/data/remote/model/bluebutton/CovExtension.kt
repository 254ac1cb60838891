/*
 * Gson model of an extension: a URL plus one coded value held in CovValueCoding.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class CovExtension(
    @SerializedName("valueCoding")
    val valueCoding: CovValueCoding,
    @SerializedName("url")
    val url: String
)
