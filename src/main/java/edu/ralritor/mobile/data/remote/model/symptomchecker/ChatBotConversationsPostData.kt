/*
 * Gson model of sender, channel data, type and text, all non-null, using PostFrom and
 * PostChannelData.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class ChatBotConversationsPostData(
    @SerializedName("from") val from: PostFrom,
    @SerializedName("channelData") val channelData: PostChannelData,
    @SerializedName("type") val type: String,
    @SerializedName("text") val text: String
)
