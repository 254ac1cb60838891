/*
 * Builds the web-service call that asks the server for community update status, and holds the one
 * shared service instance that callers reach through getInstance. The default service picks a base
 * URL from the patient, then the user, then a global provider; it adds the call's path, the user
 * agent, the authorization and header values from the context, JSON request and response
 * processors, and two request parameters. The returned service is only configured here; the caller
 * attaches its listeners and runs it.
 */
package epic.mychart.android.library.community;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.PatientContext;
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

import java.util.List;

/**
 * Provides implementations of the UpdateStatusService.
 */
public class CommunityUpdateStatusServiceProvider {

    /**
     * The default implementation used by the system for checking for updates.
     */
    public static class DefaultCommunityUpdateStatusService implements CommunityUpdateStatusService {

        private DefaultCommunityUpdateStatusService() {
        }

        @Override
        public IWebService<GetCommunityUpdateStatusResponse> getCommunityUpdateStatus(PatientContext patientContext, List<String> dataTypes, String messagePollRequest) {
            IWebService<GetCommunityUpdateStatusResponse> baseService = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();


            // Stays null when there is no context, and the checks below then fall through to the
            // global URL.
            String urlString = null;
            if(patientContext != null) {

                if(patientContext.getPatient() != null) {
                    urlString = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                // The user's URL is used only when the patient gave none, or only whitespace.
                if(StringUtils.isNullOrWhiteSpace(urlString) && patientContext.getUser() != null) {
                    urlString = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if(StringUtils.isNullOrWhiteSpace(urlString)) {
                urlString = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // The suffix is joined to the base without a separator, and appendEncodedPath then
            // adds one, so a base of "svc" becomes "svc_2019/getCommunityUpdateStatus".
            builder.encodedPath(urlString + "_2019");
            builder.appendEncodedPath("getCommunityUpdateStatus");

            baseService.setUrl(builder.build().toString());

            baseService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            if(patientContext != null && patientContext.getUser() != null) {
                // Added only when a user is present; without one the request carries no
                // authorization value.
                baseService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            }

            if(patientContext != null) {
                if (patientContext.getUser() != null) {
                    baseService.addHeader("X-Epic-Locale",  patientContext.getUser().getCommandLocaleString());
                    baseService.addHeader("X-Epic-DeviceID",  patientContext.getUser().getDeviceID());
                }
                if (patientContext.getOrganization() != null) {
                    baseService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                }
            }

            baseService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            baseService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON,
                    GetCommunityUpdateStatusResponse.class, patientContext));

            // The list goes out under DxoIds and the string under Feature in the JSON body.
            baseService.addParameter("DxoIds", dataTypes);
            baseService.addParameter("Feature", messagePollRequest);

            return baseService;
        }
    }

    /**
     * Public, so another CommunityUpdateStatusService can be assigned here before the first
     * getInstance call, and it is then returned instead of the default.
     */
    public static CommunityUpdateStatusService instance;

    /**
     * @return A singleton instance of a {@link CommunityUpdateStatusService} that is responsible for checking
     * for community updates.
     */
    public static CommunityUpdateStatusService getInstance() {
        // Created on first use only; later calls return the same object.
        if (instance == null) {
            instance = new DefaultCommunityUpdateStatusService();
        }

        return instance;
    }
}
