package epic.mychart.android.library.springboard

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers when each part of the springboard (by key) was last refreshed, so a part is loaded
 * again once its data is older than the caller allows. A new login starts with nothing refreshed.
 */
object SpringboardRefresher {

    private val refreshedAt = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun markRefreshed(key: String) {
        refreshedAt[key] = System.currentTimeMillis()
    }

    /** Whether [key] was never refreshed, or last refreshed more than [maxAgeMillis] ago. */
    @JvmStatic
    fun isRefreshDue(key: String, maxAgeMillis: Long): Boolean {
        val last = refreshedAt[key] ?: return true
        return System.currentTimeMillis() - last > maxAgeMillis
    }

    /** Forgets every refresh, so every part loads again. */
    @JvmStatic
    fun reset() {
        refreshedAt.clear()
    }
}
