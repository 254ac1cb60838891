/*
 * Copies the conversation id, token, expiry, stream URL and reference grammar id from a domain
 * info object into a UI model.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsIDInfo

class ChatBotConversationsIdModelMapper {
    fun mapInfo(info: ChatBotConversationsIDInfo):ChatBotConversationsIDModel{
        return ChatBotConversationsIDModel(info.conversationId,info.token,info.expires_in
                ,info.streamUrl,info.referenceGrammarId)

    }
}
