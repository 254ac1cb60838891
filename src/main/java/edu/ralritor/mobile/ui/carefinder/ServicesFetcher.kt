/*
 * Exposes AppRepository's fetchSpecialitiesSettings call and returns its result unchanged.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.repository.AppRepository

class ServicesFetcher(private val repository: AppRepository) {

    fun fetchServices() = repository.fetchSpecialitiesSettings()
}
