/*
 * Gson fills this from a coding object with code, system and display, and each of them may be
 * null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class CareTeamExtensionValueCoding(

    @SerializedName("code")
    val code: String?,

    @SerializedName("system")
    val system: String?,

    @SerializedName("display")
    val display: String?
)
