package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.PatientCoverageAttributes
import io.reactivex.Single

/**
 * Forwards both strings to fetchBlueButtonCoverage in the same order, without checking them.
 */
class BlueButtonStatusInteractor(val repository: AppRepository) {
    fun execute(
        parameter1: String,
        parameter2: String
    ): Single<PatientCoverageAttributes> {
        return repository.fetchBlueButtonCoverage(parameter1, parameter2) as Single<PatientCoverageAttributes>
    }
}
