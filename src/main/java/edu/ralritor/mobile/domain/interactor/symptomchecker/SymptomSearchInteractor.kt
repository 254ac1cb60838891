package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomSearchInteractor(private val repository: AppRepository) {

    /**
     * Passes the conversationId string unchanged to fetchChatBotConversation, so empty strings reach the repository.
     */
    fun run(conversationId: String) = repository.fetchChatBotConversation(conversationId)
}
