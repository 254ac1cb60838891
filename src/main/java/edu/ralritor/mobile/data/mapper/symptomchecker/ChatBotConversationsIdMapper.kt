package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsIDEntity
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsIDInfo

/**
 * Mapper to convert between [ChatBotConversationsIDInfo] and [ChatBotConversationsIDEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class ChatBotConversationsIdMapper {
    /**
     * Convert [ChatBotConversationsIDEntity] to [ChatBotConversationsIDInfo]
     *
     * @param entity Entity from data layer
     * @return Model for domain layer
     */
    fun mapConversationsId(entity :ChatBotConversationsIDEntity): ChatBotConversationsIDInfo {
        // Values go across unchanged, including expires_in under its snake-case name. No unit or
        // expiry conversion happens here.
        return ChatBotConversationsIDInfo(
            entity.conversationId,
            entity.token,
            entity.expires_in,
            entity.streamUrl,
            entity.referenceGrammarId
        )

    }

}
