package edu.ralritor.mobile.data.local.dao

import edu.ralritor.mobile.data.local.model.State

/**
 * Deployed version of each configuration section (Menu, News, Locations), keyed by its api key.
 */
interface StateDao {
    fun insert(state: State)

    /** Read off the main thread, for the start-up coroutine that compares versions. */
    suspend fun findByApiKey(apiKey: String): State?
}
