package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Forwards both strings to fetchByPair in the same order, without checking them.
 */
class BlueButtonStatusInteractor(val repository: AppRepository) {
    fun execute(
        parameter1: String,
        parameter2: String
    ): Single<*> {
        return repository.fetchByPair(parameter1, parameter2)
    }
}
