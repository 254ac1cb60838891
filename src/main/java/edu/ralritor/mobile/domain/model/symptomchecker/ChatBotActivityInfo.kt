/*
 * Describes one activity as a flat record of nullable fields that nests From, Conversation,
 * ChannelData and ChatBotAttachment values.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

/**
 * entities is a star-projected list, so its elements can only be read as Any?.
 */
data class ChatBotActivityInfo(
    val type: String?,
    val id: String?,
    val timestamp: String?,
    val serviceUrl: String?,
    val channelId: String?,
    val from: From?,
    val conversation: Conversation?,
    val text: String?,
    val channelData: ChannelData?,
    val attachments: List<ChatBotAttachment>?,
    val entities: List<*>?,
    val replyToId: String?
)
