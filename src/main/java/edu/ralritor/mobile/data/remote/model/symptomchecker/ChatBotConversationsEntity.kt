/*
 * Gson model for a batch of activities, which may be null, with its watermark string.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class ChatBotConversationsEntity(
    @SerializedName("activities") val activities: List<Activity>?,
    @SerializedName("watermark") val watermark: String
)
