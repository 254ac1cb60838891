/*
 * Returns LocalDataSource.clearCache() unchanged, adding no scheduling or error handling.
 */
package edu.ralritor.mobile.domain.interactor.app

import edu.ralritor.mobile.domain.repository.LocalDataSource
import io.reactivex.Completable

class AppStartupInteractor(val repository: LocalDataSource) {
    fun execute(): Completable {
        return repository.clearCache()
    }
}
