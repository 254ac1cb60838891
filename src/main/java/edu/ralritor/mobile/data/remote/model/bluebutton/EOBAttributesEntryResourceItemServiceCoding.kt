/*
 * Gson model for one coding entry, with nullable version, system and code strings mapped from JSON
 * keys of the same names.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemServiceCoding(

    @SerializedName("version")
    val version: String?,

    @SerializedName("system")
    val system: String?,

    @SerializedName("code")
    val code: String?
)
