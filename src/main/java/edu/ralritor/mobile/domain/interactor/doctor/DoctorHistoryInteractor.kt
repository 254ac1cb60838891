package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.SearchLanguages
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The directory's languages, offered by the search filter.
 */
class DoctorHistoryInteractor(private val repository: AppRepository) {
    fun execute(): Single<List<SearchLanguages>> = repository.fetchLanguages()
}
