package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.SearchInsurances
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The directory's insurance plans, offered by the search filter.
 */
class DoctorSpecialtiesInteractor(private val repository: AppRepository) {
    fun execute(): Single<List<SearchInsurances>> = repository.fetchInsurances()
}
