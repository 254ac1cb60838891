/*
 * Maps the second-conversations ID entity to a ChatSessionIdHolder, imported here as
 * ChatBotSecondConversationsId, and wraps it in a Single for flatMap chains.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.ChatBotSecondConversationsIdMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotSecondConversationsIDEntity
import edu.ralritor.mobile.domain.interactor.symptomchecker.ChatSessionIdHolder as ChatBotSecondConversationsId
import io.reactivex.Single

object ChatBotSecondConversationsIdToSingle : (ChatBotSecondConversationsIDEntity) -> Single<ChatBotSecondConversationsId> {
    override fun invoke(it: ChatBotSecondConversationsIDEntity): Single<ChatBotSecondConversationsId> {
        // When this is used as a flatMap function, an exception thrown by the mapper reaches
        // subscribers as an onError signal.
        return Single.just(ChatBotSecondConversationsIdMapper().mapSecondConversationsId(it))
    }
}
