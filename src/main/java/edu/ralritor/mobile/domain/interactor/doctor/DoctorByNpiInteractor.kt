package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.DoctorSearch
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * One doctor of the directory by NPI, as a one-doctor search result.
 */
class DoctorByNpiInteractor(private val repository: AppRepository) {
    fun execute(npi: String): Single<DoctorSearch> = repository.fetchDoctorByNpi(npi)
}
