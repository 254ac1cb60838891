/*
 * Gson fills this from an amount object, and every field is nullable, so callers must handle null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class Amount(

    @SerializedName("code")
    val code: String?,

    @SerializedName("system")
    val system: String?,

    @SerializedName("value")
    val value: Double?
)
