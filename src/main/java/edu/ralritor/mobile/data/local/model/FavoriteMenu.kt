package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row for a user's favorite menu entry. menuId is the key, so one row exists per menuId
 * whatever the userId, which may be null.
 */
@Entity(tableName = TableNames.FAVORITE_MENU)
data class FavoriteMenu(
    @PrimaryKey
    val menuId: String,
    val userId: String?,
    val action: Int,
    val label: String,
) {
    override fun toString(): String {
        return "FavoriteMenuEntity(menuId=$menuId, userId=$userId, action=$action, label=$label)"
    }
}
