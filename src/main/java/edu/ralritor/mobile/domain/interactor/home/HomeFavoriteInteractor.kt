/*
 * Hands the MenuFavorites to the repository's save and returns its Completable unchanged, so
 * completion and errors come only from the repository.
 */
package edu.ralritor.mobile.domain.interactor.home

import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites
import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Completable

/**
 * Saves the user's favourite home menu entries.
 */
class HomeFavoriteInteractor(val repository: AppRepository) {
    fun execute(menuFavorites: MenuFavorites): Completable {
        return repository.saveFavoriteMenus(menuFavorites)
    }
}
