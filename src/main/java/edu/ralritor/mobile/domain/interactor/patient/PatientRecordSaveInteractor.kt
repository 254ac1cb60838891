/*
 * Saves a PatientInfoForMyChartAccount through the repository and returns a Completable, which
 * signals only completion or an error, never a value.
 */
package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientInfoForMyChartAccount
import edu.ralritor.mobile.domain.repository.AppRepository

class PatientRecordSaveInteractor(private val repository: AppRepository) {

    fun run(parameter: PatientInfoForMyChartAccount): io.reactivex.Completable {
        return repository.savePatientInfoForMyChartAccount(parameter)
    }
}
