/*
 * Lists web session load modes, each with a mode key, the path segments that end the load, and the
 * segments to skip. Redirect URLs are cached in one shared map keyed by the mode string. INIT_MODE
 * and KEEP_ALIVE both use "keepalive", so INIT_MODE cannot write a cached URL but reads
 * KEEP_ALIVE's entry.
 */
package com.brivitra.patientengagement.core.mychartweb

enum class WebSessionMode(val mode: String, val lastPathSegments: Array<String>, private val canCacheDirectUrl: Boolean , vararg ignorePathSegments: String) {
    INIT_MODE("keepalive", arrayOf("inside.asp", "keepalive"), false, ignorePathSegments = *arrayOf("communityCookieCheck.asp", "mobilepassthrough")),
    LOGOUT("logout", arrayOf("default.asp", "login"), false, ignorePathSegments = *arrayOf("bye.asp")),
    KEEP_ALIVE("keepalive", arrayOf("keepalive"), true, *arrayOf<String>()),
    KEEP_ALIVE_ASP("keepaliveasp", arrayOf("keepalive.asp"), true, *arrayOf<String>()),
    PROXY_SWITCH("proxyswitch", arrayOf("inside.asp", "keepalive"), true, ignorePathSegments = *arrayOf("communityCookieCheck.asp", "mobilepassthrough"));

    /**
     * The vararg is turned into a set, which gives constant-time lookups and collapses duplicates.
     */
    val ignorePathSegments = ignorePathSegments.toSet()

    val isKeepAlive get() = this == KEEP_ALIVE || this == KEEP_ALIVE_ASP

    val cachedRedirectURL get() = _cachedDirectUrls[mode]

    /**
     * Only KEEP_ALIVE, KEEP_ALIVE_ASP and PROXY_SWITCH store URLs; each later call overwrites that
     * key's entry.
     */
    fun cacheDirectUrl(url: String) { if (canCacheDirectUrl) { _cachedDirectUrls[mode] = url } }

    companion object{
        /**
         * This map is shared by every constant and lasts until clearCachedDirectUrls is called.
         */
        private val _cachedDirectUrls = hashMapOf<String, String>()

        @JvmStatic
        fun clearCachedDirectUrls() = _cachedDirectUrls.clear()
    }
}
