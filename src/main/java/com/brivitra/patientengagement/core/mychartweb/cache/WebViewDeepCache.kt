package com.brivitra.patientengagement.core.mychartweb.cache

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps static resources (scripts, styles, images, fonts) of MyChart sites in memory, so web
 * views of the same site do not fetch them again. A site becomes cacheable when a login token
 * URL for it is handed out; only GET requests to such hosts for those file types are cached.
 */
object WebViewDeepCache {

    private val CACHEABLE_EXTENSIONS = mapOf(
        "js" to "application/javascript",
        "css" to "text/css",
        "png" to "image/png",
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "gif" to "image/gif",
        "svg" to "image/svg+xml",
        "woff" to "font/woff",
        "woff2" to "font/woff2",
    )

    private class CachedResource(val mimeType: String, val encoding: String?, val data: ByteArray)

    private val cacheableHosts = ConcurrentHashMap.newKeySet<String>()
    private val resources = ConcurrentHashMap<String, CachedResource>()

    @Volatile
    private var enabled = true

    /** Turning the cache off also empties it. */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) {
            resources.clear()
        }
    }

    @JvmStatic
    fun addCacheableSiteForJumpTokenUrl(url: String?) {
        val host = url?.let { Uri.parse(it).host } ?: return
        cacheableHosts.add(host.lowercase())
    }

    /**
     * The cached (or now fetched and cached) resource for the request, or null when the request
     * is not cacheable or cannot be fetched, so the web view loads it itself.
     */
    @JvmStatic
    fun getResourceFromDeepCache(request: WebResourceRequest): WebResourceResponse? {
        if (!enabled || request.method != "GET") {
            return null
        }
        val uri = request.url
        val host = uri.host?.lowercase() ?: return null
        if (host !in cacheableHosts) {
            return null
        }
        val extension = uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase() ?: return null
        val mimeType = CACHEABLE_EXTENSIONS[extension] ?: return null
        val key = uri.toString()
        val cached = resources[key] ?: fetch(key, mimeType, request.requestHeaders)?.also { resources[key] = it } ?: return null
        return WebResourceResponse(cached.mimeType, cached.encoding, ByteArrayInputStream(cached.data))
    }

    private fun fetch(url: String, mimeType: String, headers: Map<String, String>?): CachedResource? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        try {
            if (connection.responseCode == 200) {
                CachedResource(mimeType, charsetOf(connection.contentType), connection.inputStream.use { it.readBytes() })
            } else {
                null
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

    private fun charsetOf(contentType: String?): String? =
        contentType?.split(';')?.drop(1)?.map { it.trim() }
            ?.firstOrNull { it.startsWith("charset=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"', ' ')?.takeIf { it.isNotEmpty() }
}
