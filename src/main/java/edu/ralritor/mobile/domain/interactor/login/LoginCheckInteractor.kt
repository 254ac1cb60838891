package edu.ralritor.mobile.domain.interactor.login

import edu.ralritor.mobile.domain.model.Credential
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Reads the credentials saved on the device for a portal account.
 */
class LoginCheckInteractor(val repository: AppRepository) {
    fun execute(accountId: String): Single<Credential> = repository.fetchCredential(accountId)
}
