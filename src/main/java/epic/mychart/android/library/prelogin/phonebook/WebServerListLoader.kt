package epic.mychart.android.library.prelogin.phonebook

import epic.mychart.android.library.prelogin.WebServer

/**
 * Loads a list of [WebServer] objects for a given URL from the phonebook database.
 * @property url The URL of the phonebook to load.
 */
class WebServerListLoader(
    private val url: String
) {

    /**
     * Loads the list of [WebServer] objects from the database for the current [url].
     * @return The stored list, or null if the database is not available.
     */
    suspend fun loadList(): List<WebServer>? {
        // Null without a database, so getCachedPhonebook skips the rebuild.
        val db = PhonebookCache.getPhonebookDb() ?: return null
        return db.getWebServers(url)
    }
}
