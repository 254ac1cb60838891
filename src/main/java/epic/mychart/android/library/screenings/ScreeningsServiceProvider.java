/*
 * Builds a web service that requests a patient's screenings as JSON and parses the reply into
 * ScreeningsResponse. getInstance creates the default factory on first use and caches it in the
 * shared static field, which callers may also assign directly. createService picks a base URL from
 * the patient, then the user, then the global UrlProvider. It appends a suffix and the
 * patient-index path, then adds the user agent, authorization, locale, device and website headers
 * from whichever parts of the context are present. Each call returns a new, configured service,
 * and nothing here sends the request.
 */
package epic.mychart.android.library.screenings;

import android.net.Uri;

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

import epic.mychart.android.library.healthsummary.ScreeningsResponse;

public class ScreeningsServiceProvider {
    /**
     * Public and non-final, so a factory assigned here before getInstance runs is returned instead
     * of the default one.
     */
    public static ScreeningsServiceFactory factory;

    /**
     * Returns the shared screenings service factory.
     * @return A new {@link ScreeningsServiceFactory} object if it doesn't already exist, otherwise, returns the existing object.
     */
    public static ScreeningsServiceFactory getInstance() {
        if (factory == null) {
            factory = new DefaultScreeningsServiceFactory();
        }
        return factory;
    }

    public static class DefaultScreeningsServiceFactory implements ScreeningsServiceFactory {

        /**
         * Private, so only code inside ScreeningsServiceProvider, namely getInstance, can create
         * the default factory.
         */
        private DefaultScreeningsServiceFactory() {
        }

        @Override
        public IWebService createService(PatientContext patientContext) {
            IWebService service = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();

            String interServiceString = null;
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    interServiceString = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                // The user's URL is consulted only when the patient gave none or only whitespace.
                if (StringUtils.isNullOrWhiteSpace(interServiceString)
                        && patientContext.getUser() != null) {
                    interServiceString = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }

            }

            // This is the last fallback, and it is also reached when patientContext is null.
            if (StringUtils.isNullOrWhiteSpace(interServiceString)) {
                interServiceString = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            builder.encodedPath(interServiceString + "_2019");

            String path = "{PatientIndex}/Screenings";

            // Without a patient that implements IPEPatientIndex, the literal placeholder stays in
            // the path; with index 42 the final URL ends in api_2019/42/Screenings.
            if (patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) patientContext.getPatient()).getPatientIndex() + "");
            }

            builder.appendEncodedPath(path);
            service.setUrl(builder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());

            if (patientContext != null && patientContext.getUser() != null) {
                service.setAuthorization("MyChart " + ((patientContext.getUser().getToken(TokenType.MyChart))));
            }

            if (patientContext != null) {
                if (patientContext.getUser() != null) {
                    service.addHeader("X-Epic-Locale", patientContext.getUser().getCommandLocaleString());
                    service.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
                }

                if (patientContext.getOrganization() != null) {
                    service.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                }
            }

            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));

            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, ScreeningsResponse.class, patientContext));

            return service;
        }

    }
}
