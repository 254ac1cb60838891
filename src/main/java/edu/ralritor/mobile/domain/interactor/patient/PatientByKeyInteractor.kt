package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.PatientDemographics
import io.reactivex.Single

class PatientByKeyInteractor(private val repository: AppRepository) {
    /**
     * Passes the patientFhirId unchanged to fetchPatientDemographics, so an empty id goes through too.
     */
    fun run(patientFhirId: String): Single<PatientDemographics> = repository.fetchPatientDemographics(patientFhirId) as Single<PatientDemographics>
}
