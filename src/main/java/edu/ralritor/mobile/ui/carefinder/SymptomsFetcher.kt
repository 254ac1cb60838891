/*
 * Forwards to AppRepository.fetchCareServices and returns its result unchanged.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.repository.AppRepository

class SymptomsFetcher(private val repository: AppRepository) {

    fun fetchSymptoms() = repository.fetchCareServices()
}
