/*
 * Returns LocalDataSource.loadCache() unchanged; despite the class name, it calls loadCache, not
 * clearCache.
 */
package edu.ralritor.mobile.domain.interactor.app

import edu.ralritor.mobile.domain.repository.LocalDataSource
import io.reactivex.Completable

class AppCleanupInteractor(val repository: LocalDataSource) {
    fun execute(): Completable {
        return repository.loadCache()
    }
}
