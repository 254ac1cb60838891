package edu.ralritor.mobile.domain.interactor.login

import edu.ralritor.mobile.domain.model.GrantPassword
import edu.ralritor.mobile.domain.model.LoginCredentials
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Logs the user in to the app's gateway with the portal credentials (a password grant).
 */
class LoginInteractor(val repository: AppRepository) {
    fun execute(credentials: LoginCredentials): Single<GrantPassword> =
        (repository.login(credentials) as Single<*>).map { it as GrantPassword }
}
