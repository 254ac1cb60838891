/*
 * Gson model for one activity attachment: a required content type plus optional content.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class Attachment(
    @SerializedName("contentType") val contentType: String,
    @SerializedName("content") val content: Content?
)
