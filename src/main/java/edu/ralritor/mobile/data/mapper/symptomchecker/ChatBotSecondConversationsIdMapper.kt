package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotSecondConversationsIDEntity
import edu.ralritor.mobile.domain.interactor.symptomchecker.ChatSessionIdHolder

/**
 * Mapper to convert between [ChatSessionIdHolder] and [ChatBotSecondConversationsIDEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class ChatBotSecondConversationsIdMapper {

    /**
     * Convert [ChatBotSecondConversationsIDEntity] to [ChatSessionIdHolder]
     *
     * @param entity Entity from data layer
     * @return Model for domain layer
     */
    fun mapSecondConversationsId(entity :ChatBotSecondConversationsIDEntity): ChatSessionIdHolder {
        // Only the id is taken, and the result is the interactor-package ChatSessionIdHolder.
        return ChatSessionIdHolder(
            entity.id
        )

    }
}
