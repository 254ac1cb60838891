/*
 * Carries one conversation id, read from the JSON key "id".
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class ChatBotSecondConversationsIDEntity(
    @SerializedName("id") val id: String
)
