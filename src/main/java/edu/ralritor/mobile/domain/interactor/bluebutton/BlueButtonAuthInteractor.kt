package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.PatientInfoAttributes
import io.reactivex.Single

/**
 * Forwards both strings to fetchBlueButtonAuth in the same order, without checking them.
 */
class BlueButtonAuthInteractor(val repository: AppRepository) {
    fun execute(
        parameter1: String,
        parameter2: String
    ): Single<PatientInfoAttributes> {
        return repository.fetchBlueButtonAuth(parameter1, parameter2) as Single<PatientInfoAttributes>
    }
}
