package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.DoctorSearch
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The doctors of one specialty that have an open slot soon, each with its first slot.
 */
class DoctorLookupInteractor(private val repository: AppRepository) {
    fun execute(specialityId: String): Single<DoctorSearch> = repository.fetchDoctorsBySpeciality(specialityId)
}
