package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.Insurance
import io.reactivex.Single

class PatientDetailsInteractor(private val repository: AppRepository) {

    /**
     * Forwards the PatientIdentifier to fetchPatientInsurance and returns that result as is.
     */
    fun run(patientIdentifier: PatientIdentifier): Single<Insurance> = repository.fetchPatientInsurance(patientIdentifier) as Single<Insurance>
}
