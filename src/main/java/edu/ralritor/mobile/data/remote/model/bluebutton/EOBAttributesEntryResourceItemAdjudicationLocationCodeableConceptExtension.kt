package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

import edu.ralritor.mobile.domain.model.bluebutton.EobResourceIdentifier

/**
 * Extension within the location codeable concept of an EOB item.
 * Contains valueIdentifier and valueCoding.
 */
data class EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension(
    @SerializedName("valueCoding") val valueCoding: EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding?,
    @SerializedName("valueIdentifier") val valueIdentifier: EobResourceIdentifier?,
    @SerializedName("url") val url: String?
)
