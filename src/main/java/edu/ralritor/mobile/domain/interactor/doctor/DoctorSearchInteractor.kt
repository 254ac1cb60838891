package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.ui.searchdoctor.ProviderSearchParam
import io.reactivex.Single

/**
 * Searches the provider directory by keyword, gender, languages, insurances and clinical areas.
 */
class DoctorSearchInteractor(private val repository: AppRepository) {
    fun newObservable(searchParam: ProviderSearchParam): Single<*> = repository.fetchDoctors(searchParam)
}
