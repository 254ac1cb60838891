package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table that caches food option categories as one JSON string.
 */
@Entity(tableName = TableNames.FOOD_OPTIONS_CATEGORIES)
data class FoodOptionsCategories (
    val json: String,
    @PrimaryKey
    var id: Int = 1
) {
    override fun toString(): String {
        return "DbFoodOptionsCategories(json=$json, id=$id)"
    }
}
