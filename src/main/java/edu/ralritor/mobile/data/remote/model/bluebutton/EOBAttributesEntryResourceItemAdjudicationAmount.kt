/*
 * Gson reads an adjudication amount from the JSON keys code, system and value, where value parses
 * as a Double and any missing key stays null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemAdjudicationAmount(
    @SerializedName("code") val code: String?,
    @SerializedName("system") val system: String?,
    @SerializedName("value") val value: Double?
)
