/*
 * OkHttp interceptor that checks connectivity before each request and turns two server responses
 * into app-level outcomes. With no network it throws before anything is sent. A 412 from the
 * patient schedule path becomes MultiplePatientException. A 401 from the Blue Button host is
 * retried once with a bearer token fetched through the lazily resolved repository. Every failure
 * is an IOException subclass, so it reaches callers as an ordinary I/O error, and each message is
 * read from string resources when requested.
 */
package edu.ralritor.mobile.data.remote.api

import android.content.Context
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.repository.CareRepository
import edu.ralritor.mobile.util.ViewUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(
        private val context: Context,
        private val repository: dagger.Lazy<CareRepository>
) : Interceptor {

    private var networkAvailable = false

    override fun intercept(chain: Interceptor.Chain): Response {
        // Connectivity is checked again on every call rather than cached.
        val networkAvailable = ViewUtils.instance.isNetworkConnected(context)

        if (networkAvailable.not()) {
            // Thrown before chain.proceed, so no request leaves the device.
            throw NoNetworkException(context)  // custom IOException with a readable message
        } else {
            val request = chain.request()
            var response = chain.proceed(request)

            // 412 from the patient schedule endpoint means several patients share the same information
            if (response.code == 412 && chain.request().url.toString().contains("/v1/schedule/Patient")) {
                // The body is closed before throwing so the connection is released.
                response.close()
                throw MultiplePatientException(context)
            }

            // Only one retry happens: the response from proceedWithBearerToken is returned without
            // checking its code again.
            if (response.code == 401 && chain.request().url.toString().contains("https://api.bluebutton.cms.gov")) {
                response.close()
                return proceedWithBearerToken(request, chain)
            }

            return response
        }
    }

    /**
     * Fetches the token synchronously on the calling OkHttp thread. `header()` replaces any
     * existing Authorization value, and a null token ends the call with RefreshTokenException.
     */
    private fun proceedWithBearerToken(request: Request, chain: Interceptor.Chain): Response {

        val bearerToken = repository.get().fetchBlueButtonAccessToken()

        if(bearerToken != null) {
            val modifiedRequest = request.newBuilder()
                    .header(context.getString(R.string.authorization),
                            "Bearer " + bearerToken)
                    .build()

            return chain.proceed(modifiedRequest)
        } else {
            throw RefreshTokenException(context)
        }


    }

    class NoNetworkException(private val context: Context) : IOException() {
        override val message: String?
            get() = context.getString(R.string.no_network_available_message)
    }


    /**
     * The message is formatted with a helpline number string as its argument.
     */
    class MultiplePatientException(private val context: Context) : IOException() {
        override val message: String?
            get() = context.getString(R.string.multiple_patient_with_same_info_error, context.getString(R.string.rush_helpline_number))
    }

    /**
     * Unlike the other two exceptions, this message is a fixed literal, not a string resource.
     */
    class RefreshTokenException(private val context: Context) : IOException() {
        override val message: String?
            get() = "CMS REFRESH TOKEN ERROR"
    }
}
