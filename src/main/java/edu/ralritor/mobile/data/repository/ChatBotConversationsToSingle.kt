/*
 * Converts a chatbot conversations entity to the domain ChatBotConversationsInfo and emits it as a
 * single-value Rx Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.ChatBotConversationsMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsEntity
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsInfo as ChatBotConversations
import io.reactivex.Single

object ChatBotConversationsToSingle : (ChatBotConversationsEntity) -> Single<ChatBotConversations> {
    override fun invoke(it: ChatBotConversationsEntity): Single<ChatBotConversations> {
        // A new mapper is built per call, so nothing is kept between calls.
        return Single.just(ChatBotConversationsMapper().mapConversations(it))
    }
}
