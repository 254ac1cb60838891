/*
 * Defines how the opt-in request is built and keeps one replaceable factory instance in the
 * companion. getInstance returns the assigned factory, or creates and stores the default on first
 * use. The default first resolves a base URL, from the user and then from the global UrlProvider.
 * It then sets the authorization, the headers and the IsOptedIn parameter on a WebService. That
 * service uses JSON for both request and response.
 */
package epic.mychart.android.library.accountsettings

import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.webservice.IWebService
import com.brivitra.patientengagement.core.webservice.UrlProvider
import com.brivitra.patientengagement.core.webservice.UserAgentProvider
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider
import com.brivitra.patientengagement.core.webservice.WebService
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat
import com.brivitra.patientengagement.core.webservice.annotation.TokenType
import com.brivitra.patientengagement.core.webservice.annotation.UrlType

/**
 * Builds the web service that sets the signed-in user's preview-features opt-in.
 */
interface PreviewFeaturesServiceFactory {

    /** A service that sends the opt-in, or null when the user context has no user. */
    fun createService(userContext: UserContext, optIn: Boolean): IWebService<PreviewFeaturesSetResponse>?

    companion object {
        /** Replaceable, e.g. by tests; getInstance creates the default when none is set. */
        @JvmStatic
        var factory: PreviewFeaturesServiceFactory? = null

        // Assigning factory after the default has been created replaces it for all later calls.
        @JvmStatic
        fun getInstance(): PreviewFeaturesServiceFactory =
            factory ?: DefaultPreviewFeaturesServiceFactory().also { factory = it }
    }

    /**
     * POSTs {"IsOptedIn": optIn} to <Interconnect url>_2025/PreviewFeatures/SetOptIn for the user.
     */
    class DefaultPreviewFeaturesServiceFactory : PreviewFeaturesServiceFactory {
        override fun createService(userContext: UserContext, optIn: Boolean): IWebService<PreviewFeaturesSetResponse>? {
            // Without a user there is no token or URL to use, so no request is built.
            val user = userContext.user ?: return null
            // The user's own URL is used when present. The provider's URL is used only when the
            // user's is null or whitespace. If both are blank, the method returns null.
            var baseUrl = user.getWebServiceUrl(UrlType.Interconnect)
            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect)
            }
            if (StringUtils.isNullOrWhiteSpace(baseUrl)) return null

            val service = WebService<PreviewFeaturesSetResponse>(false)
            // Trailing slashes are removed before the suffix is added, so a base ending in 'api/'
            // and one ending in 'api' both give 'api_2025/PreviewFeatures/SetOptIn'.
            service.setUrl(baseUrl.trimEnd('/') + "_2025/PreviewFeatures/SetOptIn")
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString())
            service.setAuthorization("MyChart " + user.getToken(TokenType.MyChart))
            service.addHeader("X-Epic-Locale", user.getCommandLocaleString())
            service.addHeader("X-Epic-DeviceID", user.getDeviceID())
            // The website-name header is added only when the context has an organization.
            userContext.organization?.let { service.addHeader("X-Epic-WebsiteName", it.getWebsiteName()) }
            service.addParameter("IsOptedIn", optIn)
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON))
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, PreviewFeaturesSetResponse::class.java))
            return service
        }
    }
}
