package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.DoctorSearch
import edu.ralritor.mobile.domain.model.DoctorSearchParam
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Searches the practitioners by name, gender, specialty, zip code or NPIs, one page at a time.
 */
class DoctorBookingInteractor(private val repository: AppRepository) {
    @Suppress("UNCHECKED_CAST")
    fun execute(searchParam: DoctorSearchParam): Single<DoctorSearch> =
        repository.fetchPractitioners(searchParam) as Single<DoctorSearch>
}
