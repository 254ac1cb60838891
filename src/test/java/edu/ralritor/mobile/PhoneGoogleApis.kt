package edu.ralritor.mobile

import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.security.cert.Certificate
import javax.net.ssl.HttpsURLConnection

/**
 * Stands in for the phone's route to Google's web APIs (https://www.googleapis.com: the OAuth token endpoint and the
 * Fitness API that the health links call): the phone's HTTPS connections to that host go to the Google stand-in
 * (stubs.google.GoogleServer) on 127.0.0.1, over plain HTTP, while the app's code keeps its addresses. Other hosts
 * connect as before. Installed once per test JVM by [StandIns].
 */
object PhoneGoogleApis {
    const val HOST = "www.googleapis.com"
    @Volatile private var port = 0

    fun route(standInPort: Int) {
        if (port != 0) { port = standInPort; return }
        port = standInPort
        // A URL made before the factory keeps the JVM's own HTTPS handler, which the other hosts use.
        val plain = URL("https://$HOST/")
        runCatching {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                        if (u.host.equals(HOST, ignoreCase = true)) Routed(u, URL("http", "127.0.0.1", port, u.file).openConnection() as HttpURLConnection)
                        else URL(plain, u.toExternalForm()).openConnection()
                }
            }
        }
    }

    /** An HTTPS connection to Google's host as the app sees it, carried over [to] (the stand-in). */
    private class Routed(url: URL, private val to: HttpURLConnection) : HttpsURLConnection(url) {
        override fun connect() = to.connect()
        override fun disconnect() = to.disconnect()
        override fun usingProxy() = false
        override fun getCipherSuite() = "TLS_AES_128_GCM_SHA256"
        override fun getLocalCertificates(): Array<Certificate>? = null
        override fun getServerCertificates(): Array<Certificate> = emptyArray()
        override fun setRequestProperty(key: String, value: String?) = to.setRequestProperty(key, value)
        override fun addRequestProperty(key: String, value: String?) = to.addRequestProperty(key, value)
        override fun getRequestProperty(key: String): String? = to.getRequestProperty(key)
        override fun setRequestMethod(method: String) = to.setRequestMethod(method)
        override fun getRequestMethod(): String = to.requestMethod
        override fun setDoInput(doInput: Boolean) = to.setDoInput(doInput)
        override fun setDoOutput(doOutput: Boolean) = to.setDoOutput(doOutput)
        override fun getDoOutput() = to.doOutput
        override fun setConnectTimeout(timeout: Int) = to.setConnectTimeout(timeout)
        override fun setReadTimeout(timeout: Int) = to.setReadTimeout(timeout)
        override fun setUseCaches(useCaches: Boolean) = to.setUseCaches(useCaches)
        override fun setInstanceFollowRedirects(follow: Boolean) = to.setInstanceFollowRedirects(follow)
        override fun getOutputStream(): OutputStream = to.outputStream
        override fun getInputStream(): InputStream = to.inputStream
        override fun getErrorStream(): InputStream? = to.errorStream
        override fun getResponseCode() = to.responseCode
        override fun getResponseMessage(): String? = to.responseMessage
        override fun getContentType(): String? = to.contentType
        override fun getContentLength() = to.contentLength
        override fun getHeaderField(name: String?): String? = to.getHeaderField(name)
        override fun getHeaderField(n: Int): String? = to.getHeaderField(n)
        override fun getHeaderFieldKey(n: Int): String? = to.getHeaderFieldKey(n)
        override fun getHeaderFields(): Map<String?, List<String>> = to.headerFields
    }
}
