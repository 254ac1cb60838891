/*
 * Turns a chatbot conversations-ID entity into its domain info model, wrapped in a Single so it
 * can be passed straight to flatMap.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.ChatBotConversationsIdMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsIDEntity
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsIDInfo as ChatBotConversationsId
import io.reactivex.Single

object ChatBotConversationsIdToSingle : (ChatBotConversationsIDEntity) -> Single<ChatBotConversationsId> {
    override fun invoke(it: ChatBotConversationsIDEntity): Single<ChatBotConversationsId> {
        // Mapping runs eagerly inside invoke, not on subscription.
        return Single.just(ChatBotConversationsIdMapper().mapConversationsId(it))
    }
}
