package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData
import edu.ralritor.mobile.domain.repository.AppRepository

class ChatBotConversationInteractor(private val repository: AppRepository) {
    /**
     * The arguments go to postChatBot in the same order, first the conversationId, then the post data.
     */
    fun run(conversationId: String, postData: ChatBotConversationsPostData) = repository.postChatBot(conversationId, postData)
}
