/*
 * One element of a care-team entry's extension list, pairing a url with a coded value.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceCareTeamExtension(
  @SerializedName("valueCoding") val valueCoding: CareTeamExtensionValueCoding?,
  @SerializedName("url") val url: String?
)
