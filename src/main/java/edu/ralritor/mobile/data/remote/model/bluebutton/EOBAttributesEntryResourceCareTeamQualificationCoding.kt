/*
 * One qualification coding element, keeping the code and system strings exactly as received.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceCareTeamQualificationCoding(
  @SerializedName("code") val code: String?,
  @SerializedName("system") val system: String?
)
