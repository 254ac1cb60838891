/*
 * Each element of the parent resource's careTeam list decodes into this class, with nested objects
 * built from sibling model classes.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceCareTeam(
  @SerializedName("extension") val extension: List<EOBAttributesEntryResourceCareTeamExtension>?,
  @SerializedName("sequence") val sequence: Int?,
  @SerializedName("qualification") val qualification: EOBAttributesEntryResourceCareTeamQualification?,
  @SerializedName("provider") val provider: EOBAttributesEntryResourceCareTeamProvider?,
  @SerializedName("responsible") val responsible: Boolean?,
  @SerializedName("role") val role: EOBAttributesEntryResourceCareTeamRole?
)
