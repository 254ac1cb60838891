package edu.ralritor.mobile.domain.interactor.goodRx

import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo
import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.domain.model.goodRx.Medications
import io.reactivex.Single

/**
 * Loads the patient's medication orders (with their NDC codes) for the GoodRx price lookup.
 */
class GoodRxPriceInteractor(val repository: AppRepository) {
    fun execute(patientEPIIdInfo: PatientEPIIdInfo): Single<Medications> {
        return repository.fetchMedications(patientEPIIdInfo) as Single<Medications>
    }
}
