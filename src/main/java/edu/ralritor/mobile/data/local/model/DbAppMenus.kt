/*
 * Room row that caches the app menus as one raw JSON string, along with an isUpdated flag.
 */
package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = TableNames.APP_MENUS)
data class DbAppMenus (
    val isUpdated: Boolean,
    val appMenusJson: String,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L
) {
    override fun toString(): String {
        return "DbAppMenus(isUpdated=$isUpdated, appMenusJson=$appMenusJson, id=$id)"
    }
}
