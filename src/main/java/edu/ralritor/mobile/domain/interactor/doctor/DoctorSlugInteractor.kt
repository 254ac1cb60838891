package edu.ralritor.mobile.domain.interactor.doctor

import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * The favourite doctors (NPIs) saved for one user.
 */
class DoctorSlugInteractor(private val repository: AppRepository) {
    fun execute(userId: String): Single<FavoriteInfo> = repository.fetchFavoriteInfo(userId)
}
