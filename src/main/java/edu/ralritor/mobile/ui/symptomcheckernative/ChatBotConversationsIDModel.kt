/*
 * Holds a conversation id, token, expiry, stream URL and reference grammar id.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class ChatBotConversationsIDModel(
    val conversationId: String,
    val token: String,
    val expires_in: Int,
    val streamUrl: String,
    val referenceGrammarId: String
)
