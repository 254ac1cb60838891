package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.repository.AppRepository

/**
 * Passes straight through to the repository's fetchConditionsTreatedList.
 */
class ServicesUseCase(private val repository: AppRepository) {

    fun fetchServices() = repository.fetchConditionsTreatedList()
}
