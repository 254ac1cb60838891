/*
 * Gson model of a coded value: the code, the system it belongs to and a display text.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class CovValueCoding(
    @SerializedName("code")
    val code: String,
    @SerializedName("system")
    val system: String,
    @SerializedName("display")
    val display: String
)
