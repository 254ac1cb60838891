/*
 * Wraps a single identifier object decoded from the provider's nested identifier key.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

data class EOBAttributesEntryResourceCareTeamProvider(
  @SerializedName("identifier") val identifier: CareTeamProviderIdentifier?
)
