package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Properties map to PascalCase JSON keys; UpdateRequired arrives as a String, not a Boolean.
 */
data class Android(
    @SerializedName("VersionNumber")
  val versionNumber: String,
    @SerializedName("VersionId")
  val versionId: String,
    @SerializedName("UpdateRequired")
  val updateRequired: String,
    @SerializedName("UpdateTitle")
  val updateTitle: String,
    @SerializedName("UpdateDescription")
  val updateDescription: String,
    @SerializedName("TCVersion")
  val tcVersion: String,
    @SerializedName("TC")
  val tc: String,
    @SerializedName("TCSpanish")
  val tcSpanish: String
)
