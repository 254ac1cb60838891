/*
 * Builds the web service that fetches a patient's appointment requests as JSON. getFactory lazily
 * creates a default factory held in a public static field, and callers may assign their own
 * factory instead. The default factory picks a base URL from the patient, then the user, then the
 * global UrlProvider, adds a "_2022" suffix and a path with the patient index, and attaches the
 * user agent, authorization and locale, device and website headers when the context supplies them.
 */
package epic.mychart.android.library.appointments;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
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

import epic.mychart.android.library.appointments.Services.AppointmentRequestsResponse;

public class AppointmentRequestsServices {
    /**
     * Public and assignable; once it holds a factory, getFactory returns it unchanged, so any
     * factory placed here replaces the default for every later call.
     */
    public static AppointmentRequestsServiceFactory factory;

    @NonNull
    public static AppointmentRequestsServiceFactory getFactory() {
        if (factory == null) {
            factory = new AppointmentRequestsServices.DefaultAppointmentRequestsServiceFactory();
        }

        return factory;
    }

    private static class DefaultAppointmentRequestsServiceFactory implements AppointmentRequestsServiceFactory {
        @Override
        public IWebService getAppointmentRequestsService(PatientContext patientContext) {
            IWebService<AppointmentRequestsResponse> wcfRequestQueryService = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            // The fallback chain uses the patient's Interconnect URL first, then the user's if
            // that is null or blank, then the global provider's. For example, a blank patient URL
            // and a set user URL yields the user URL, and a null context goes straight to the
            // global URL.
            String fellBackUrl = null;
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    fellBackUrl = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(fellBackUrl)) {
                    if (patientContext.getUser() != null) {
                        fellBackUrl = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                    }
                }
            }
            fellBackUrl = (StringUtils.isNullOrWhiteSpace(fellBackUrl)) ? (UrlProvider.getInstance().getUrlString(UrlType.Interconnect)) : fellBackUrl;
            // The suffix is glued directly onto the base, so a base value B becomes "B_2022";
            // encodedPath stores it without further encoding.
            String endpoint = String.format("%s_2022", fellBackUrl);
            builder.encodedPath(endpoint);
            String appointmentRequestsEndpoint = "{PatientIndex}/GetAppointmentRequests";
            // The placeholder is replaced only when the patient implements IPEPatientIndex;
            // otherwise the literal "{PatientIndex}" stays in the path. With index 3, the segment
            // becomes "3/GetAppointmentRequests".
            if ((patientContext != null) && (patientContext.getPatient() instanceof IPEPatientIndex)) {
                appointmentRequestsEndpoint = appointmentRequestsEndpoint.replace("{PatientIndex}",
                                                                                  "" + ((IPEPatientIndex) patientContext.getPatient()).getPatientIndex());
            }
            // appendEncodedPath adds a separating slash after the "_2022" part before this
            // segment.
            builder.appendEncodedPath(appointmentRequestsEndpoint);

            // No scheme or authority is set on the builder, so the built string is the path alone,
            // and the chosen base URL must carry the full address.
            wcfRequestQueryService.setUrl(builder.build().toString());
            wcfRequestQueryService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            if (patientContext != null) {
                if (patientContext.getUser() != null) {
                    // Authorization takes the form "MyChart " followed by the user's MyChart token
                    // and is set only when a user exists.
                    wcfRequestQueryService.setAuthorization(String.format("MyChart %s",
                                                                          patientContext.getUser().getToken(TokenType.MyChart)));
                }
            }
            // Each header is added only when its source object exists; the organization header
            // does not depend on a user being present.
            if (patientContext != null) {
                if (patientContext.getUser() != null) {
                    wcfRequestQueryService.addHeader("X-Epic-Locale", patientContext.getUser().getCommandLocaleString());
                    wcfRequestQueryService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
                }
                if (patientContext.getOrganization() != null) {
                    wcfRequestQueryService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                }
            }
            // Requests are sent as JSON, and responses are parsed as JSON into
            // AppointmentRequestsResponse, with the patient context passed along to the response
            // processor.
            wcfRequestQueryService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            wcfRequestQueryService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON,
                                                                                                  AppointmentRequestsResponse.class,
                                                                                                  patientContext));

            return wcfRequestQueryService;
        }
    }
}
