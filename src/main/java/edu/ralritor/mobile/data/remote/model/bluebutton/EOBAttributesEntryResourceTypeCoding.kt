/*
 * Gson model for one type coding, with nullable code, system and display strings, each bound to
 * the JSON key of the same name.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceTypeCoding(

    @SerializedName("code")
    val code: String?,

    @SerializedName("system")
    val system: String?,

    @SerializedName("display")
    val display: String?
)
