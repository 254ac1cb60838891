package edu.ralritor.mobile.domain.interactor.home

import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

/**
 * Loads the favourite home menu entries saved for a user.
 */
class HomeSearchInteractor(val repository: AppRepository) {
    fun execute(userId: String): Single<MenuFavorites> {
        return (repository.fetchFavoriteMenus(userId) as Single<*>).map { it as MenuFavorites }
    }
}
