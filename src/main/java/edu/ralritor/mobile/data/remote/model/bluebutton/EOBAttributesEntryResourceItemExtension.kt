/*
 * Gson reads an item-level extension identified by its url, which may carry a value coding, a
 * quantity, or both. Any key absent from the JSON deserializes to null.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceItemExtension(
    @SerializedName("valueCoding") val valueCoding: EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding?,
    @SerializedName("url") val url: String?,
    @SerializedName("valueQuantity") val valueQuantity: EOBAttributesEntryResourceItemExtensionValueQuantity?
)
