/*
 * Builds the app's single Retrofit instance for the gateway URL, created lazily with its OkHttp
 * client on first access of `retrofit` and then reused by this ApiClient. Each call first passes
 * through the injected AuthInterceptor, then the logging interceptor, then Stetho at the network
 * layer. Response bodies are converted by the scalars converter when it accepts the type,
 * otherwise by a lenient Gson with a fixed date pattern.
 */
package edu.ralritor.mobile.data.remote.api

import com.facebook.stetho.okhttp3.StethoInterceptor
import edu.ralritor.mobile.BuildConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient(private val networkInterceptor: AuthInterceptor) {

    /**
     * Build gson which handles custom date formats
     */
    private fun createGson(): Gson {
        // Lenient parsing accepts slightly malformed JSON, and the pattern expects millisecond
        // timestamps ending in a zone offset or Z.
        return GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
            .create()
    }

    /**
     * Logging interceptor; logs bodies only when isDebug is set
     */
    private fun createLoggingInterceptor(isDebug: Boolean): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Only BODY and NONE are reachable here, so logging is either full or off.
        loggingInterceptor.level = when {
            isDebug -> HttpLoggingInterceptor.Level.BODY
            else -> HttpLoggingInterceptor.Level.NONE
        }

        return loggingInterceptor
    }

    private fun buildOkHttpClient(loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        // Application interceptors run in the order added, so AuthInterceptor wraps the logger and
        // any retry it makes is logged too; Stetho sees the actual network exchange, and both
        // timeouts allow 120 seconds.
        return OkHttpClient.Builder()
            .addInterceptor(networkInterceptor)
            .addInterceptor(loggingInterceptor)
            .addNetworkInterceptor(StethoInterceptor())
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Retrofit asks converter factories in order, so String and primitive bodies go through
     * scalars before Gson is tried.
     */
    private fun buildRetrofit(client: OkHttpClient, gson: Gson): Retrofit {
        return Retrofit
            .Builder()
            .baseUrl(BuildConfig.GATEWAY_URL)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    }

    /**
     * Passing false keeps logging at NONE in every build.
     */
    private val okHttpClient: OkHttpClient by lazy { buildOkHttpClient(createLoggingInterceptor(false))}

    /**
     * Lazy means the client, Gson and Retrofit are built once, on first access.
     */
    val retrofit: Retrofit by lazy {buildRetrofit(okHttpClient, createGson())}
}
