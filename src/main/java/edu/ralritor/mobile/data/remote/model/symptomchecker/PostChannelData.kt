/*
 * Channel data for an outgoing message, holding the encounter token and the follow-up flag as
 * strings; appIntentType is written under the JSON key "DepartmentID".
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class PostChannelData(
    @SerializedName("encounterToken")
    val encounterToken: String,
    @SerializedName("isFollowUp")
    val isFollowUp: String,
    @SerializedName("DepartmentID")
    val appIntentType: String
)
