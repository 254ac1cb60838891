/*
 * Serves the favorite menus by returning the repository's cached-locations `Single`, which is
 * untyped.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.repository.AppRepository
import io.reactivex.Single

class FavoriteMenuDataSource(private val repository: AppRepository) {
    fun getFavoriteMenus(): Single<*> {
        return repository.fetchCachedLocations()
    }
}
