package epic.mychart.android.library.billing;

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
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * Web service calls of billing: POST <code>{Interconnect URL}/GetBillingDocument</code> for a statement,
 * letter, estimate or receipt of a billing account, for the session's user (and patient).
 */
public class GeneratedBillingWebServiceAPI {

    private static final String PATH_GET_BILLING_DOCUMENT = "GetBillingDocument";
    private static GeneratedBillingWebServiceAPI instance;

    public static synchronized GeneratedBillingWebServiceAPI getApi() {
        if (instance == null) {
            instance = new GeneratedBillingWebServiceAPI();
        }
        return instance;
    }

    /**
     * @param fileKey the key of the document's file
     * @param documentType "1" statement, "2" letter (or dental estimate with a PES ID), "3" receipt
     * @param documentId the document's ID
     * @param billingSystem the billing system the account belongs to
     * @param earId the guarantor account's ID
     * @param pesId the estimate's ID, or null
     * @param includeDocumentData whether the answer should carry the document's bytes (else a file key to fetch them)
     */
    @NonNull
    public WebService<GetBillingDocumentResponse> getBillingDocument(@Nullable UserContext context, String fileKey,
            String documentType, String documentId, String billingSystem, String earId, @Nullable String pesId,
            boolean includeDocumentData) {
        WebService<GetBillingDocumentResponse> call = new WebService<>(false);
        IPEUser user = context != null ? context.getUser() : null;
        String baseUrl = null;
        if (context instanceof PatientContext && ((PatientContext) context).getPatient() != null) {
            baseUrl = ((PatientContext) context).getPatient().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl) && user != null) {
            baseUrl = user.getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        call.setUrl((baseUrl == null ? "" : baseUrl.replaceAll("/+$", "")) + "/" + PATH_GET_BILLING_DOCUMENT);
        call.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        if (user != null) {
            call.setAuthorization("MyChart " + user.getToken(TokenType.MyChart));
            call.addHeader("X-Epic-DeviceID", user.getDeviceID());
        }
        if (context != null && context.getOrganization() != null) {
            call.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        }
        if (context instanceof PatientContext && ((PatientContext) context).getPatient() instanceof IPEPatientIndex) {
            call.addParameter("PatientIndex", ((IPEPatientIndex) ((PatientContext) context).getPatient()).getPatientIndex());
        }
        call.addParameter("FileKey", fileKey);
        call.addParameter("DocumentType", documentType);
        call.addParameter("DocumentID", documentId);
        call.addParameter("BillingSystem", billingSystem);
        call.addParameter("EarID", earId);
        if (!StringUtils.isNullOrWhiteSpace(pesId)) {
            call.addParameter("PesID", pesId);
        }
        call.addParameter("IncludeDocumentData", includeDocumentData);
        call.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        call.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetBillingDocumentResponse.class));
        return call;
    }
}
