package edu.ralritor.mobile.data.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity storing an apiKey keyed by its version string, one row per version, with apiKey
 * mutable in place.
 */
@Entity(tableName = TableNames.STATE)
data class State(var apiKey: String, @PrimaryKey val version: String){
    override fun toString(): String {
        return "DbState(apiKey=$apiKey, version=$version)"
    }
}
