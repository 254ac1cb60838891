package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Returns fetchList as is, adding no scheduling, caching or error handling.
 */
class BlueButtonDataInteractor(val repository: AppRepository) {
    fun execute(): Single<*> {
        return repository.fetchList()
    }
}
