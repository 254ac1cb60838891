/*
 * Gson model for a service error, pairing a string "code" with a readable "message".
 */
package edu.ralritor.mobile.data.remote.model.servicestatus

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String
)
