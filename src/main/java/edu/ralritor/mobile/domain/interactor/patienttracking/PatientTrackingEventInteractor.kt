/*
 * Sends a PatientTrackingInfo to the repository's submitTracking and returns its Completable,
 * which reports only success or failure.
 */
package edu.ralritor.mobile.domain.interactor.patienttracking

import edu.ralritor.mobile.domain.model.patienttracking.PatientTrackingInfo
import edu.ralritor.mobile.domain.repository.AppRepository

class PatientTrackingEventInteractor(private val repository: AppRepository) {

    fun run(parameter: PatientTrackingInfo): io.reactivex.Completable {
        return repository.submitTracking(parameter)
    }
}
