/*
 * Wraps an optional list of ChatBotActivityInfo with a watermark string that is always present.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class ChatBotConversationsInfo(
    val activities: List<ChatBotActivityInfo>?,
    val watermark: String
)
