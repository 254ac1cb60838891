/*
 * Builds the web-service request that reports arrival events to the server, and holds a
 * replaceable static instance of the audit service. getInstance lazily creates the default
 * implementation. Its buildAuditRequest resolves the base URL from the user context or the global
 * URL provider, adds authorization and context headers when their sources exist, and sends the
 * events as JSON. The request is only built here; running it is left to the caller.
 */
package epic.mychart.android.library.location.services;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.location.models.ArrivalEvent;

/**
 * Provided service for auditing arrival events to WP
 */
public class ArrivalEventAuditServiceProvider {

    /**
     * Public and settable; whenever it is non-null, getInstance returns it unchanged and never
     * builds the default.
     */
    public static ArrivalEventAuditService instance;

    /**
     * Provides the ArrivalEventAuditService creating a default instance if one hasn't been set
     */
    public static ArrivalEventAuditService getInstance() {
        if (instance == null) {
            instance = new DefaultArrivalEventAuditService();
        }
        return instance;
    }

    /**
     * Default Instance of the service that reports arrival with a webservice call
     */
    public static class DefaultArrivalEventAuditService implements ArrivalEventAuditService {

        private DefaultArrivalEventAuditService() {}

        @Override
        public IWebService buildAuditRequest(UserContext userContext, ArrivalEvent[] arrivalEvents) {
            final IWebService webService = new WebService(true);

            Uri.Builder builder = new Uri.Builder();
            String instn = null;

            // The user's own service URL is preferred. The global UrlProvider URL is used when
            // there is no user context or user, or when the user's URL is blank.
            if (userContext != null && StringUtils.isNullOrWhiteSpace(instn) && userContext.getUser() != null) {
                instn = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
            }
            if (StringUtils.isNullOrWhiteSpace(instn)) {
                instn = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // Only the path is set, and appendEncodedPath adds the separator, so a base "B" yields
            // "B_2022/visits/AuditArrivalEvent".
            builder.encodedPath(instn + "_2022");
            builder.appendEncodedPath("visits/AuditArrivalEvent");

            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());

            // Without a user, the request is sent without an authorization header.
            if (userContext != null && userContext.getUser() != null) {
                webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            }

            // Each header is added only when the object providing it exists, so a missing
            // organization drops only the website-name header.
            if (userContext != null) {
                if (userContext.getUser() != null) {
                    webService.addHeader("X-Epic-Locale", userContext.getUser().getCommandLocaleString());
                    webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
                }
                if (userContext.getOrganization() != null) {
                    webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
                }
            }

            // Both directions use JSON, and the response is parsed into
            // ArrivalEventAuditService.Response using the same user context.
            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, ArrivalEventAuditService.Response.class, userContext));
            // The whole array goes out under the single "ArrivalEvents" parameter.
            webService.addParameter("ArrivalEvents", arrivalEvents);

            return webService;
        }
    }
}
