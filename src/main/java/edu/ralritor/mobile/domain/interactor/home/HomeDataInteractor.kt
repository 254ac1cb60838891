package edu.ralritor.mobile.domain.interactor.home

import edu.ralritor.mobile.domain.model.AppUpdateDetails
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Loads the app update details (current version and terms and conditions) from the gateway.
 */
class HomeDataInteractor(val repository: AppRepository) {
    fun execute(): Single<AppUpdateDetails> {
        return (repository.fetchAppUpdateDetails() as Single<*>).map { it as AppUpdateDetails }
    }
}
