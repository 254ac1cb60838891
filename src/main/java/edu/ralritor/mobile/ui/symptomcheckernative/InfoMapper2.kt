package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsIDInfo

class InfoMapper2 {
    /**
     * Copies the fields one by one, in constructor order.
     */
    fun mapInfo(info: ChatBotConversationsIDInfo):ChatBotConversationsIdModel{
        return ChatBotConversationsIdModel(info.conversationId,info.token,info.expiresIn
                ,info.referenceGrammarId,info.streamUrl)

    }
}
