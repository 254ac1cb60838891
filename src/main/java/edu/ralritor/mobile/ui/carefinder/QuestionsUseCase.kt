/*
 * Fetches one care service's questions by passing the service id straight to the repository.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.repository.AppRepository

class QuestionsUseCase(private val repository: AppRepository) {

    fun fetchQuestions(serviceId: String) = repository.fetchCareService(serviceId)
}
