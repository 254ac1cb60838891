/*
 * Gson model with a url string declared non-null and an optional nested value coding.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Extension(

    @SerializedName("url")
    val url: String,

    @SerializedName("valueCoding")
    val valueCoding: ValueCoding?
)
