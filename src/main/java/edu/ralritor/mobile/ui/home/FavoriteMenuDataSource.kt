package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.v

/**
 * Passes straight through to the repository, adding no mapping or caching.
 */
class FavoriteMenuDataSource(private val repository: AppRepository) {
    fun getFavoriteMenus(): v<*> {
        return repository.getFavoriteMenus()
    }
}
