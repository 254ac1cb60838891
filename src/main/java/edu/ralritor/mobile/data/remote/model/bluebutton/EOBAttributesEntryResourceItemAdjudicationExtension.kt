/*
 * Gson reads an adjudication extension identified by its url, which may carry a value coding, an
 * identifier, or both. Any key missing from the JSON deserializes to null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemAdjudicationExtension(
    @SerializedName("valueCoding") val valueCoding: EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding?,
    @SerializedName("valueIdentifier") val valueIdentifier: EOBAttributesEntryResourceIdentifier?,
    @SerializedName("url") val url: String?
)
