/*
 * Forwards accessToken and patientId, in that order and unchecked, to fetchBlueButtonAuth.
 */
package edu.ralritor.mobile.domain.interactor.bluebutton

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.bluebutton.PatientInfoAttributes
import io.reactivex.Single

class BlueButtonAuthInteractor(val repository: AppRepository) {
    fun execute(
        accessToken: String,
        patientId: String
    ): Single<PatientInfoAttributes> {
        // This cast checks only Single itself, so a wrong element type fails later, where
        // subscribers use the value.
        return repository.fetchBlueButtonAuth(accessToken, patientId) as Single<PatientInfoAttributes>
    }
}
