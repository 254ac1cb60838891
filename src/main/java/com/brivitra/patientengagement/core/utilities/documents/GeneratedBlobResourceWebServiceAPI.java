/*
 * Builds, without sending, a POST that fetches a document's bytes. The base URL comes from the
 * patient, then the user, then the provider default. Auth, device and organization headers and the
 * patient index and organization parameters are added only when their sources exist. A single
 * lazily made instance serves all callers and keeps no per-call state.
 */
package com.brivitra.patientengagement.core.utilities.documents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.core.webservice.processor.RawResponseProcessor;

/**
 * Downloads a stored document (a blob) by the ticket or file key another response handed out: POST
 * <code>{Interconnect URL}/GetBlobResource</code> for the session's user (and patient), with the id of
 * the linked organisation when the document comes from one. The answer is the document's bytes.
 */
public class GeneratedBlobResourceWebServiceAPI {

    private static final String PATH_GET_BLOB_RESOURCE = "GetBlobResource";
    private static GeneratedBlobResourceWebServiceAPI instance;

    /**
     * Synchronized so two first calls cannot both create an instance.
     */
    public static synchronized GeneratedBlobResourceWebServiceAPI getApi() {
        if (instance == null) {
            instance = new GeneratedBlobResourceWebServiceAPI();
        }
        return instance;
    }

    /**
     * @param externalOrganizationId the linked organisation holding the document, or null/blank for the user's own
     */
    @NonNull
    public WebService<byte[]> getBlobResource(@Nullable UserContext context, String ticket, @Nullable String externalOrganizationId) {
        // Builds a new call object per request, so callers never share headers or parameters.
        WebService<byte[]> call = new WebService<>(false);
        IPEUser user = context != null ? context.getUser() : null;
        String baseUrl = null;
        if (context instanceof PatientContext && ((PatientContext) context).getPatient() != null) {
            baseUrl = ((PatientContext) context).getPatient().getWebServiceUrl(UrlType.Interconnect);
        }
        // Blank counts as missing at each step, so an empty patient URL falls through to the
        // user's, then to UrlProvider's.
        if (StringUtils.isNullOrWhiteSpace(baseUrl) && user != null) {
            baseUrl = user.getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        // Trailing slashes are trimmed before the path is joined, so "a/b//" ends as
        // "a/b/GetBlobResource", and a null base leaves just "/GetBlobResource".
        call.setUrl((baseUrl == null ? "" : baseUrl.replaceAll("/+$", "")) + "/" + PATH_GET_BLOB_RESOURCE);
        call.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // Without a user, no Authorization or device-ID header is set.
        if (user != null) {
            call.setAuthorization("MyChart " + user.getToken(TokenType.MyChart));
            call.addHeader("X-Epic-DeviceID", user.getDeviceID());
        }
        if (context != null && context.getOrganization() != null) {
            call.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        }
        call.addParameter("Ticket", ticket);
        // Only patients implementing IPEPatientIndex contribute an index; other PatientContext
        // patients send none.
        if (context instanceof PatientContext && ((PatientContext) context).getPatient() instanceof IPEPatientIndex) {
            call.addParameter("PatientIndex", ((IPEPatientIndex) ((PatientContext) context).getPatient()).getPatientIndex());
        }
        if (!StringUtils.isNullOrWhiteSpace(externalOrganizationId)) {
            call.addParameter("OrganizationID", externalOrganizationId);
        }
        // The parameters go out as a JSON body, and the answer is kept as raw bytes rather than
        // parsed.
        call.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        call.setResponseProcessor(new RawResponseProcessor());
        return call;
    }
}
