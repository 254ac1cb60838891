package edu.ralritor.mobile.domain.interactor.symptomchecker

import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomHistoryInteractor(private val repository: AppRepository) {

    /**
     * Takes no input and returns startChatBotConversation's result as is, without filtering.
     */
    fun run() = repository.startChatBotConversation()
}
