/*
 * Holds one diagnosis-type coding with the same three nullable string keys as the care-team role
 * coding.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceDiagnosiTypeCoding (
    @SerializedName("code")
    val code : String?,
    @SerializedName("system")
    val system : String?,
    @SerializedName("display")
    val display : String?
)
