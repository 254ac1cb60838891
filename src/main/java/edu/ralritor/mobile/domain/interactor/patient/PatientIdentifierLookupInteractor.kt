package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.PatientIdentifiers
import io.reactivex.Single

class PatientIdentifierLookupInteractor(private val repository: AppRepository) {

    /**
     * Forwards the PatientIdentifier to fetchPatient without checking or reshaping it.
     */
    fun run(parameter: PatientIdentifier): Single<PatientIdentifiers> = repository.fetchPatient(parameter) as Single<PatientIdentifiers>
}
