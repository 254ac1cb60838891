/*
 * Looks up a patient's identifiers through the repository's fetchPatientIdentifiers; the cast to
 * Single<PatientIdentifiers> is checked at runtime only as Single, since generic types are erased.
 */
package edu.ralritor.mobile.domain.interactor.patient

import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.PatientIdentifiers
import io.reactivex.Single

class PatientIdentifierLookupInteractor(private val repository: AppRepository) {

    /**
     * Forwards the PatientIdentifier to fetchPatientIdentifiers without checking or reshaping it.
     */
    fun run(patientIdentifier: PatientIdentifier): Single<PatientIdentifiers> = repository.fetchPatientIdentifiers(patientIdentifier) as Single<PatientIdentifiers>
}
