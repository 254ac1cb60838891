/*
 * Gson model for an activity's channel data; every field is a nullable string, including
 * isFollowUp.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class ChannelData(
    @SerializedName("encounterToken") val encounterToken: String?,
    @SerializedName("appIntentType") val appIntentType: String?,
    @SerializedName("isFollowUp") val isFollowUp: String?
)
