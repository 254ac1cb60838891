/*
 * Converts favorite menu entries both ways between stored FavoriteMenu rows and the domain
 * MenuFavorites, copying menuId, userId, action and label unchanged. The two methods are inverses,
 * so a round trip keeps every entry and its order.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.local.model.FavoriteMenu
import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites
import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites.FavoriteMenuInfo

open class FavoriteMenuMapper {
    //Convert from db -> domain (MenuFavorites)
    fun toFavoriteMenu(favoriteMenu: List<FavoriteMenu>): MenuFavorites {
        var favoriteMenuList = ArrayList<FavoriteMenuInfo>()
        favoriteMenu.forEach {
            favoriteMenuList.add(
                FavoriteMenuInfo(
                    menuId = it.menuId,
                    userId = it.userId,
                    action = it.action,
                    label = it.label
                )
            )
        }
        val favorites = MenuFavorites(favoriteMenuList)
        return favorites
    }

    /**
     * Unlike FavoriteInfoMapper, each row keeps the userId carried by its own entry instead of
     * reading one from the app config. An empty input gives an empty list.
     */
    fun toFavoriteMenuEntities(favoriteMenu: MenuFavorites): List<FavoriteMenu> {
        var favoriteDBList = ArrayList<FavoriteMenu>()
       favoriteMenu.favoriteMenuInfo.forEach {
            favoriteDBList.add(
                FavoriteMenu(
                    menuId = it.menuId,
                    userId = it.userId,
                    action = it.action,
                    label = it.label
                )
            )
        }
        return favoriteDBList
    }
}
