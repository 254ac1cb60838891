package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.UserInfoAttributes
import io.reactivex.Single

/**
 * Forwards both strings to fetchBlueButtonUserInfo in the same order, without checking them.
 */
class BlueButtonLinkInteractor(val repository: AppRepository) {
    fun execute(
        accessToken: String,
        patientId: String
    ): Single<UserInfoAttributes> {
        return repository.fetchBlueButtonUserInfo(accessToken, patientId) as Single<UserInfoAttributes>
    }
}
