/*
 * Provides a lazily created, shared PushNotificationDetailsService that builds the web service
 * request for one push notification's details. createWebService takes the Interconnect base URL
 * from the user in the given context and falls back to UrlProvider. It appends a fixed path, then
 * sets the user agent and adds the authorization and headers from whichever parts of the context
 * are present. It also attaches JSON request and response processors and the PushNotificationID
 * parameter, and returns the service without sending it.
 */
package epic.mychart.android.library.pushnotifications;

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

/**
 * <p>The factory to create {@link PushNotificationDetailsService} instances from.</p>
 */
public class PushNotificationDetailsFactory {
    /**
     * Public and not final, so another implementation can be assigned; getInstance creates the
     * default only while this is null.
     */
    public static PushNotificationDetailsService instance = null;

    /**
     * <p>Returns a singleton {@link PushNotificationDetailsService} object.</p>
     *
     * @return The singleton object.
     */
    public static PushNotificationDetailsService getInstance() {
        if (instance == null) {
            instance = new DefaultPushNotificationDetailsService();
        }

        return instance;
    }

    public static class DefaultPushNotificationDetailsService implements PushNotificationDetailsService {

        /**
         * Private, so outside code cannot create one; getInstance in the enclosing class is where
         * the default is made.
         */
        private DefaultPushNotificationDetailsService() {
        }

        @Override
        public IWebService createWebService(UserContext userContext, String notificationID) {
            IWebService webService = new WebService<GetPushNotificationDetailsResponse>(false);

            // URL needed immediately, but may not be set yet.
            String cacheURL = null;
            // cacheURL always starts null, so the blank check passes and the URL comes from the
            // user whenever the context has one.
            if (userContext != null) {
                if (StringUtils.isNullOrWhiteSpace(cacheURL)) {
                    if (userContext.getUser() != null) {
                        cacheURL = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                    }
                }
            }
            // Falls back to the global UrlProvider when there is no context or the user's URL is
            // blank.
            String interconnectUrl = userContext == null || StringUtils.isNullOrWhiteSpace(cacheURL) ?
                    UrlProvider.getInstance().getUrlString(UrlType.Interconnect) : cacheURL;

            Uri.Builder builder = new Uri.Builder();
            // The base is given as an already-encoded path and "_2019" is added with no separator,
            // so a base B becomes B_2019/pushnotification/pushnotificationDetails.
            builder.encodedPath(interconnectUrl + "_2019");
            String componentPath = "pushnotification/pushnotificationDetails";
            builder.appendEncodedPath(componentPath);
            webService.setUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());

            if (userContext != null && userContext.getUser() != null) {
                // The header takes the form "MyChart " followed by the user's MyChart token and is
                // sent only when a user exists.
                webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            }

            // Each header is added only when its source exists: locale and device id need a user,
            // and the website name needs an organization.
            if (userContext != null) {
                if (userContext.getUser() != null) {
                    webService.addHeader("X-Epic-Locale", userContext.getUser().getCommandLocaleString());
                    webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
                }
                if (userContext.getOrganization() != null) {
                    webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
                }
            }

            webService.setRequestProcessor(WebProcessorProvider.<String>getRequestProcessor(RequestFormat.JSON));
            // The context goes to the response processor, which parses JSON into
            // GetPushNotificationDetailsResponse.
            webService.setResponseProcessor(WebProcessorProvider.<GetPushNotificationDetailsResponse>getResponseProcessor(ResponseFormat.JSON, GetPushNotificationDetailsResponse.class, userContext));

            // The id is added exactly as passed, including null.
            webService.addParameter("PushNotificationID", notificationID);

            return webService;
        }
    }
}
