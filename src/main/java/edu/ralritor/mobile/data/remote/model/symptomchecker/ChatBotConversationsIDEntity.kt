/*
 * Gson model for a conversation's id, token, stream URL and reference grammar id, with expires_in
 * as an Int; every property is a non-null type.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class ChatBotConversationsIDEntity(
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("token") val token: String,
    @SerializedName("expires_in") val expires_in: Int,
    @SerializedName("streamUrl") val streamUrl: String,
    @SerializedName("referenceGrammarId") val referenceGrammarId: String
)
