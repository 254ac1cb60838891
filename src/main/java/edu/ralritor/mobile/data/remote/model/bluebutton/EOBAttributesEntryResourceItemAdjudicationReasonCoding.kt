/*
 * Gson reads one coding entry of code, system and display, shared by the adjudication reason and
 * category lists.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemAdjudicationReasonCoding(
    @SerializedName("code") val code: String?,
    @SerializedName("system") val system: String?,
    @SerializedName("display") val display: String?
)
