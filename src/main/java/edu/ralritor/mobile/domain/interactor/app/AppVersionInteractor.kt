/*
 * Returns fetchPersistedSettings() as an untyped Single, so callers must cast its value.
 */
package edu.ralritor.mobile.domain.interactor.app

import edu.ralritor.mobile.data.repository.AppMenuRepository
import io.reactivex.Single

class AppVersionInteractor(val repository: AppMenuRepository) {
    fun execute(): Single<*> {
        return repository.fetchPersistedSettings()
    }
}
