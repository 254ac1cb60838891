/*
 * Gson reads the value coding shared by adjudication and item extensions. Unlike the reason
 * coding, it also maps a string value key.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding(
    @SerializedName("code") val code: String?,
    @SerializedName("system") val system: String?,
    @SerializedName("display") val display: String?,
    @SerializedName("value") val value: String?
)
