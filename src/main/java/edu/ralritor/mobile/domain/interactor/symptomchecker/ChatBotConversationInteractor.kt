package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData
import edu.ralritor.mobile.domain.repository.AppRepository

class ChatBotConversationInteractor(private val repository: AppRepository) {
    /**
     * The arguments go to postChatBot in the same order, first the String, then the post data.
     */
    fun run(parameter1: String, parameter2: ChatBotConversationsPostData) = repository.postChatBot(parameter1, parameter2)
}
