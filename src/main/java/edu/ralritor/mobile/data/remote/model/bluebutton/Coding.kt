/*
 * Gson model pairing a code with its system; system is matched by its field name.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Coding(
    @SerializedName("code")
    val code: String,
    val system: String
)
