/*
 * Returns fetchAppSettings() unchanged as an untyped Single, with nothing added around it.
 */
package edu.ralritor.mobile.domain.interactor.app

import edu.ralritor.mobile.data.repository.AppMenuRepository
import io.reactivex.Single

class ConfigFetchInteractor(val repository: AppMenuRepository) {
    fun execute(): Single<*> {
        return repository.fetchAppSettings()
    }
}
