package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.PatientCoverageAttributes
import io.reactivex.Single

/**
 * Forwards both strings to fetchBlueButtonCoverage in the same order, without checking them.
 */
class BlueButtonStatusInteractor(val repository: AppRepository) {
    fun execute(
        accessToken: String,
        patientId: String
    ): Single<PatientCoverageAttributes> {
        return repository.fetchBlueButtonCoverage(accessToken, patientId) as Single<PatientCoverageAttributes>
    }
}
