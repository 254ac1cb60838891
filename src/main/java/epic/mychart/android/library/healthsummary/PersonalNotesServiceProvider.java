/*
 * Builds configured web service objects for saving and fetching personal notes, handed out through
 * a lazily created shared instance. Both factory methods follow the same steps. They resolve an
 * Interconnect base URL, add a versioned suffix and a patient-indexed endpoint, and attach user
 * agent, authorization, locale, device and website headers. They then set JSON request and
 * response processors and one request parameter. Every step that uses patientContext is guarded,
 * so a null context still yields a service, built from the default URL with no authorization or
 * extra headers.
 */
package epic.mychart.android.library.healthsummary;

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

/**
 * Provider class for PersonalNotesService
 */
public class PersonalNotesServiceProvider {

    // Singleton instance
    public static PersonalNotesServiceSource instance;

    /**
     * Returns the properly initialized instance.
     *
     * @return The instance.
     */
    public static PersonalNotesServiceSource getInstance() {
        // Created on the first call and reused afterwards; because the field is public and
        // non-final, whatever other code assigns to it is returned instead.
        if (instance == null) {
            instance = new PersonalNotesServiceImpl();
        }
        return instance;
    }

    /**
     * Implementation class for PersonalNotesService
     */
    public static class PersonalNotesServiceImpl implements PersonalNotesServiceSource {

        /**
         * The private constructor means instances come only from inside the outer class, such as
         * getInstance.
         */
        private PersonalNotesServiceImpl() {}

        @Override
        public IWebService createSavePersonalNotesService(PatientContext patientContext, PersonalNotesInfo personalNotesInfo) {
            IWebService service = new WebService<SavePersonalNotesResponse>(false);

            // Build URL
            Uri.Builder uriBuilder = new Uri.Builder();
            // The base URL is taken from the patient first, then from the user if the patient's
            // URL is null or blank, then from the global UrlProvider default.
            String baseUrl = "";

            // Set the interconnect URL
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    baseUrl = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                if (StringUtils.isNullOrWhiteSpace(baseUrl) && patientContext.getUser() != null) {
                    baseUrl = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            // Fall back to the default Interconnect URL if no patient appropriate URL is found
            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                // This fallback guarantees a non-blank base whenever the default itself is
                // non-blank, including when patientContext is null.
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // Set base url to patient appropriate interconnect URL
            uriBuilder.encodedPath(baseUrl + "_2023");

            // Append endpoint
            String endpoint = (patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) ?
                    "{PatientIndex}/savePersonalNotes".replace("{PatientIndex}",
                            String.valueOf(((IPEPatientIndex)patientContext.getPatient()).getPatientIndex()))
                    : "{PatientIndex}/savePersonalNotes";
            // The patient index replaces the placeholder only when the patient implements
            // IPEPatientIndex, giving for example "3/savePersonalNotes" for index 3. Otherwise the
            // literal "{PatientIndex}" text stays in the path.
            uriBuilder.appendEncodedPath(endpoint);

            // Set the url that was built above
            service.setUrl(uriBuilder.build().toString());

            // Add user agent string to the service as header
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());

            // Add authorization header
            if (patientContext != null && patientContext.getUser() != null) {
                // The header value is the "MyChart " prefix plus the user's MyChart token. It is
                // left unset when there is no context or user.
                service.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            }

            // Add headers
            if (patientContext != null) {
                if (patientContext.getUser() != null) {
                    // Locale and device headers need a user, and the website header needs an
                    // organization; each group is skipped independently when its object is null.
                    service.addHeader("X-Epic-Locale", patientContext.getUser().getCommandLocaleString());
                    service.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
                }
                if (patientContext.getOrganization() != null) {
                    service.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                }
            }

            // Set the request and response processors
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The JSON response is parsed into SavePersonalNotesResponse, with the same patient
            // context passed along.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON,
                    SavePersonalNotesResponse.class, patientContext));

            // Add the request parameters
            service.addParameter("PersonalNotesInfo", personalNotesInfo);

            return service;
        }

        @Override
        public IWebService createGetPersonalNotesService(PatientContext patientContext, PersonalNoteType noteType) {
            // Mirrors the save builder step for step; only the response class, the endpoint name
            // and the single request parameter differ.
            IWebService service = new WebService<GetPersonalNotesResponse>(false);

            // Build URL
            Uri.Builder uriBuilder = new Uri.Builder();

            // Set the interconnect URL
            String baseUrl = "";
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    baseUrl = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                if (StringUtils.isNullOrWhiteSpace(baseUrl) && patientContext.getUser() != null) {
                    baseUrl = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            // Fall back to the default Interconnect URL if no patient appropriate URL is found
            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // Set base url to patient appropriate interconnect URL
            uriBuilder.encodedPath(baseUrl + "_2023");

            // Append endpoint
            String endpoint = (patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) ?
                    "{PatientIndex}/getPersonalNotes".replace("{PatientIndex}", "" + ((IPEPatientIndex) patientContext.getPatient()).getPatientIndex()) : "{PatientIndex}/getPersonalNotes";
            // String concatenation with "" produces the same index text as String.valueOf in the
            // save builder, for example "3/getPersonalNotes".
            uriBuilder.appendEncodedPath(endpoint);

            // Set the url that was built above
            service.setUrl(uriBuilder.build().toString());

            // Add user agent string to the service as header
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());

            // Add authorization header
            if (patientContext != null && patientContext.getUser() != null) {
                service.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            }

            // Add headers
            if (patientContext != null) {
                if (patientContext.getUser() != null) {
                    service.addHeader("X-Epic-Locale", patientContext.getUser().getCommandLocaleString());
                    service.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
                }
                if (patientContext.getOrganization() != null) {
                    service.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                }
            }

            // Set the request and response processors
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The JSON response is parsed into GetPersonalNotesResponse, and the request carries
            // the requested note type under NoteType.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON,
                    GetPersonalNotesResponse.class, patientContext));

            // Add the request parameters
            service.addParameter("NoteType", noteType);

            return service;
        }
    }
}
