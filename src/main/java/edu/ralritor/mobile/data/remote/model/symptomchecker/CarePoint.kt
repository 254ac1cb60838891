/*
 * Gson model pairing a heading with its content, read from capitalized JSON keys.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class CarePoint (
    @SerializedName("Heading") val Heading: String,
    @SerializedName("Content") val Content: String
)
