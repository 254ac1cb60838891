/*
 * Holds the qualification's coding array, which stays null rather than empty when absent.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceCareTeamQualification(
  @SerializedName("coding") val coding: List<EOBAttributesEntryResourceCareTeamQualificationCoding>?
)
