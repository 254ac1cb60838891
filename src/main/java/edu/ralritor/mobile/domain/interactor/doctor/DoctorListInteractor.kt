package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.SearchClinicalAreas
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The directory's clinical areas, offered by the search-by-specialty field.
 */
class DoctorListInteractor(private val repository: AppRepository) {
    fun execute(): Single<List<SearchClinicalAreas>> = repository.fetchClinicalAreas()
}
