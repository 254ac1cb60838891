package edu.ralritor.mobile.domain.interactor.login

import edu.ralritor.mobile.domain.model.Credential
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Completable

/**
 * Saves the credentials of the logged-in account on the device.
 */
class LogoutInteractor(val repository: AppRepository) {
    fun execute(credential: Credential): Completable = repository.saveCredential(credential)
}
