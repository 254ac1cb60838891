package edu.ralritor.mobile.domain.interactor.home

import edu.ralritor.mobile.domain.model.newfromrush.NewFromRush
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Loads the "New from Rush" news last saved on the device.
 */
class HomeBannerInteractor(val repository: AppRepository) {
    fun execute(): Single<NewFromRush> {
        return (repository.fetchCachedNews() as Single<*>).map { it as NewFromRush }
    }
}
