/*
 * Returns fetchDeployedStates() as an untyped Single, adding no scheduling or error handling.
 */
package edu.ralritor.mobile.domain.interactor.app

import edu.ralritor.mobile.data.repository.AppMenuRepository
import io.reactivex.Single

class FeatureFlagsInteractor(val repository: AppMenuRepository) {
    fun execute(): Single<*> =
        repository.fetchDeployedStates()
}
