/*
 * Gson model with four required string fields; height is kept as text, not a number.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class Body(
    @SerializedName("type") val type: String,
    @SerializedName("id") val id: String,
    @SerializedName("text") val text: String,
    @SerializedName("height") val height: String
)
