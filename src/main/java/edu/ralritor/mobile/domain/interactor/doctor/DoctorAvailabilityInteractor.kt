package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.SearchProviders
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The directory's providers, offered by the search-by-name autocomplete.
 */
class DoctorAvailabilityInteractor(private val repository: AppRepository) {
    fun execute(): Single<List<SearchProviders>> = repository.fetchSearchProviders()
}
