/*
 * Converts favorite menus both ways between the UI `FavoriteMenuModel` and the domain
 * `MenuFavorites`, for saving and for showing.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites

class FavoriteMenuMapper {
    fun toDomain(favoriteMenuModel: FavoriteMenuModel): MenuFavorites {
        val favoriteMenuInfo = arrayListOf<MenuFavorites.FavoriteMenuInfo>()
        // Entries whose `favoriteMenu` is null are dropped, and the user id is read from the
        // session at the moment of mapping, so a save stamps it with whoever is logged in.
        favoriteMenuModel.favoriteMenuInfoList.forEach { favoriteMenuModelInfo ->
            favoriteMenuModelInfo.favoriteMenu?.let {
                favoriteMenuInfo.add(
                        MenuFavorites.FavoriteMenuInfo(
                                it.id,
                                RushApplication.session().userId(),
                                it.action,
                                it.label
                        )
                )
            }
        }
        return MenuFavorites(favoriteMenuInfo)
    }

    fun toModel(favoriteMenu: MenuFavorites): FavoriteMenuModel {
        val favoriteMenuInfoList = arrayListOf<FavoriteMenuModel.FavoriteMenuInfo>()
        // Only action and label go back into the model; the id and user id are not carried into
        // `FavoriteMenuModel`.
        favoriteMenu.favoriteMenuInfo.forEach {
            favoriteMenuInfoList.add(
                    FavoriteMenuModel.FavoriteMenuInfo(
                            it.action,
                            it.label
                    )
            )
        }
        return FavoriteMenuModel(favoriteMenuInfoList)
    }
}
