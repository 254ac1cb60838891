/*
 * Maps one coding's code, system and display keys, and Gson leaves any absent key null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceCareTeamRoleCoding (
    @SerializedName("code")
    val code : String?,
    @SerializedName("system")
    val system : String?,
    @SerializedName("display")
    val display : String?
)
