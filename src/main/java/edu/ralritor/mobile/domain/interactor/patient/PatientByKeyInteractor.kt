package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.PatientDemographics
import io.reactivex.Single

class PatientByKeyInteractor(private val repository: AppRepository) {
    /**
     * Passes the key unchanged to fetchById, so an empty key goes through too.
     */
    fun run(parameter: String): Single<PatientDemographics> = repository.fetchById(parameter) as Single<PatientDemographics>
}
