package com.brivitra.patientengagement.authentication.login.utilities

/**
 * The single sign-on (SAML / OpenID Connect) state of the session: the SAML token the login returned,
 * and the address that ends the identity provider's session at logout. That address is either the
 * one the server names for a federated login (override) or the sign-on address cached when an
 * external sign-on was started.
 */
object SamlSessionManager {

    @Volatile
    private var samlToken: String? = null

    @Volatile
    private var cachedExternalLogoutUrl: String? = null

    @Volatile
    private var overrideExternalLogoutUrl: String? = null

    @JvmStatic
    fun setSamlToken(token: String?) {
        samlToken = token
    }

    @JvmStatic
    fun getSamlToken(): String? = samlToken

    /** Remembers the sign-on address of an external (browser) sign-on, to end it at logout. */
    @JvmStatic
    fun cacheExternalLogoutUrl(url: String?) {
        cachedExternalLogoutUrl = url
    }

    @JvmStatic
    fun clearExternalLogoutUrl() {
        cachedExternalLogoutUrl = null
        overrideExternalLogoutUrl = null
    }

    /** The logout address the server gave for a federated login; it wins over the cached one. */
    @JvmStatic
    fun setOverrideExternalLogoutUrl(url: String?) {
        overrideExternalLogoutUrl = url
    }

    /** The address that ends the external sign-on session, or null when there is none. */
    @JvmStatic
    fun getExternalLogoutUrl(): String? = overrideExternalLogoutUrl ?: cachedExternalLogoutUrl

    /** Forgets all single sign-on state (after logout). */
    @JvmStatic
    fun clear() {
        samlToken = null
        cachedExternalLogoutUrl = null
        overrideExternalLogoutUrl = null
    }
}
