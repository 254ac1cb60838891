/*
 * Carries conversationId, token, the integer expires_in, streamUrl and referenceGrammarId, and
 * none of them may be null.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class ChatBotConversationsIDInfo(
    val conversationId: String,
    val token: String,
    val expires_in: Int,
    val streamUrl: String,
    val referenceGrammarId: String
)
