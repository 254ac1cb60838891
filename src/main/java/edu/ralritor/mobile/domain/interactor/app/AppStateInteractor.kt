package edu.ralritor.mobile.domain.interactor.app

import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Returns fetchLocationsFromRush as is, adding no scheduling, caching or error handling.
 */
class AppStateInteractor(val repository: AppRepository) {
    fun execute(): Single<*> {
        return repository.fetchLocationsFromRush()
    }
}
