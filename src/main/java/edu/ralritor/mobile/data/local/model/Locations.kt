/*
 * Room table caching location data as one JSON string.
 */
package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = TableNames.LOCATIONS)
data class Locations (
    val json: String,
    @PrimaryKey
    val id: Int = 1
) {
    override fun toString(): String {
        return "DbLocations(json=$json, id=$id)"
    }
}
