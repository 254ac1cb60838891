/*
 * Pairs an identifier's system with its value, and each stays null when the JSON omits it.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceIdentifier (
    @SerializedName("system")
    val system : String?,
    @SerializedName("value")
    val value : String?
)
