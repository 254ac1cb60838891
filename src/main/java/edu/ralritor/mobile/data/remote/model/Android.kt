package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The Android block of the gateway's app update details: the current store version, whether the
 * update is required, and the terms and conditions (version and text in English and Spanish).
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
