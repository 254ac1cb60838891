package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity linking a favorite favoriteDocNPI value to a userID.
 */
@Entity(tableName = TableNames.FAVORITE_INFO)
data class FavoriteInfo(
    var favoriteDocNPI: String,
    var userID: String,
    @PrimaryKey var id: Int = 0,
) {
    override fun toString(): String {
        return "FavoriteInfoEntity(favoriteDocNPI=$favoriteDocNPI, userID=$userID, id=$id)"
    }
}
