/*
 * Gson model for a JSON object with type, version, height and a list of Body entries.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/**
 * Only body may be null, so callers must handle it being absent.
 */
data class Content(
    @SerializedName("type")
    val type: String,
    @SerializedName("version")
    val version: String,
    @SerializedName("body")
    val body: List<Body>?,
    @SerializedName("height")
    val height: String
)
