package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row for one news item, where image URL, full description, web URL and action may be null.
 */
@Entity(tableName = TableNames.NEWS)
data class News(
    val newFromRushType: String,
    val newRushTitle: String,
    val newRushDate: String,
    val newRushImageUrl: String?,
    val newRushOrder: String,
    val newRushShortDesc: String,
    val newRushFullDesc: String?,
    val newRushWebUrl: String?,
    val newRushAction: Int?,
    @PrimaryKey(autoGenerate = true)
    var id : Int = 0
) {
    override fun toString(): String {
        return "DbNews(newFromRushType=$newFromRushType, newRushTitle=$newRushTitle, newRushDate=$newRushDate, newRushImageUrl=$newRushImageUrl, newRushOrder=$newRushOrder, newRushShortDesc=$newRushShortDesc, newRushFullDesc=$newRushFullDesc, newRushWebUrl=$newRushWebUrl, newRushAction=$newRushAction, id=$id)"
    }
}
