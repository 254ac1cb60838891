package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.BlueButtonCredentialsAttributes
import io.reactivex.Single

/**
 * Returns fetchBlueButtonCredentials as is, adding no scheduling, caching or error handling.
 */
class BlueButtonDataInteractor(val repository: AppRepository) {
    fun execute(): Single<BlueButtonCredentialsAttributes> {
        return repository.fetchBlueButtonCredentials() as Single<BlueButtonCredentialsAttributes>
    }
}
