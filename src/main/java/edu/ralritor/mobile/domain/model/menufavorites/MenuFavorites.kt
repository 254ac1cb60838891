/*
 * Holds a mutable list of favorite menu entries; as a plain class, instances compare by identity.
 */
package edu.ralritor.mobile.domain.model.menufavorites

class MenuFavorites (
    val favoriteMenuInfo: ArrayList<FavoriteMenuInfo>
) {

    data class FavoriteMenuInfo(
        val menuId: String,
        val userId: String?,
        val action: Int,
        val label: String
    )
}
