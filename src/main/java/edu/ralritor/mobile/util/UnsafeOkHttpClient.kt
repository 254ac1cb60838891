/*
 * Builds an OkHttpClient whose TLS socket factory comes from an SSLContext holding one
 * TrustAllManager. That manager hands every client and server chain check, and the accepted-issuer
 * list, to the platform's default X509TrustManager, so a chain passes only when that delegate
 * accepts it. Each call creates a new context, manager and client.
 */
package edu.ralritor.mobile.util

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object UnsafeOkHttpClient {
    fun getUnsafeOkHttpClient(): OkHttpClient {
        try {
            // Create a trust manager that validates certificate chains against the platform trust store
            val trustAllCerts =
                arrayOf<TrustManager>(
                    TrustAllManager()
                )

            // Install the trust manager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustAllCerts, SecureRandom())

            // Create an ssl socket factory with our trust manager
            val sslSocketFactory = sslContext.socketFactory

            val builder = OkHttpClient.Builder()
            // OkHttp takes the trust manager alongside the factory. Passing the same instance that
            // initialised sslContext keeps the two in agreement.
            builder.sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)

            return builder.build()
        } catch (e: Exception) {
            // Checked setup failures, such as an unknown protocol name or a failed init, are
            // rethrown unchecked.
            throw RuntimeException(e)
        }
    }

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // Initialising with a null KeyStore loads the platform's default trust anchors. first()
        // throws if the factory yields no X509TrustManager.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    class TrustAllManager : X509TrustManager {
        private val delegate: X509TrustManager = UnsafeOkHttpClient.defaultTrustManager()

        override fun checkClientTrusted(
            chain: Array<out X509Certificate>?,
            authType: String?
        ) {
            delegate.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(
            chain: Array<out X509Certificate>?,
            authType: String?
        ) {
            delegate.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers
    }
}
