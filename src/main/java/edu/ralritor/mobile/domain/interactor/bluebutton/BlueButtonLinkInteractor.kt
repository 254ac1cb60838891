package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.UserInfoAttributes
import io.reactivex.Single

/**
 * Forwards both strings to fetchPairResult in the same order, without checking them.
 */
class BlueButtonLinkInteractor(val repository: AppRepository) {
    fun execute(
        parameter1: String,
        parameter2: String
    ): Single<UserInfoAttributes> {
        return repository.fetchPairResult(parameter1, parameter2) as Single<UserInfoAttributes>
    }
}
