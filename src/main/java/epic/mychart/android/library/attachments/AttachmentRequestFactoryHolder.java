/*
 * Builds the configured web service requests that AttachmentLoader runs to fetch documents and
 * blob scans, and keeps one factory instance that is created lazily. Both builders choose the base
 * URL by falling back from the patient's Interconnect URL to the user's and then to the
 * UrlProvider default. They then append a dated suffix and a service path containing the patient
 * index, and add the same authorization, user agent and header set. Each request uses JSON both
 * ways, with the response class bound to the call's context, and carries its inputs as named
 * parameters.
 */
package epic.mychart.android.library.attachments;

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

import epic.mychart.android.library.documentcenter.DocumentResponse;
import epic.mychart.android.library.testresults.GetBlobScanResponse;

/**
 * AttachmentRequestFactoryHolder maintains the instance of an AttachmentRequestFactory, and holds the implementation
 * for the factory too.
 */
public class AttachmentRequestFactoryHolder {
    /**
     * Public and mutable, so another AttachmentRequestFactory can be assigned; getFactory creates
     * the default implementation only while this is null.
     */
    public static AttachmentRequestFactory factory;

    public static AttachmentRequestFactory getFactory() {
        if (factory == null) {
            factory = new AttachmentRequestFactoryImpl();
        }
        return factory;
    }

    public static class AttachmentRequestFactoryImpl implements AttachmentRequestFactory {
        /**
         * Private, so only the enclosing holder creates instances, through getFactory.
         */
        private AttachmentRequestFactoryImpl() {}

        @Override
        public IWebService createDocumentRequest(PatientContext context, String dcsId, String orgId, boolean isExternal, boolean useSourceEncryption, boolean useBlobResourceTicket) {
            WebService<DocumentResponse> ws = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            String url = null;

            // Fallback order is the patient URL, then the user URL if the patient gave none or a
            // blank one, then the app-wide default below; a null context goes straight to the
            // default.
            if (context != null) {
                if (context.getPatient() != null) {
                    url = context.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                if (StringUtils.isNullOrWhiteSpace(url) && context.getUser() != null) {
                    url = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(url)) {
                url = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // The suffix is joined to the base URL before the method path, so the service path
            // becomes a further segment after it.
            builder.encodedPath(url + "_2019");

            String serviceMethod = "{PatientIndex}/Document/getDocument";
            // Only patients implementing IPEPatientIndex get the placeholder replaced; e.g. index
            // 3 yields "3/Document/getDocument", otherwise the literal "{PatientIndex}" stays in
            // the path.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                serviceMethod = serviceMethod.replace("{PatientIndex}", "" + ((IPEPatientIndex)context.getPatient()).getPatientIndex());
            }
            builder.appendEncodedPath(serviceMethod);
            ws.setUrl(builder.build().toString());

            ws.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // Without a user the authorization header is not set.
            if (context != null && context.getUser() != null) {
                ws.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            }

            // Locale and device ID come from the user and the website name from the organization;
            // each header is added only when its source object exists.
            if (context != null) {
                if (context.getUser() != null) {
                    ws.addHeader("X-Epic-Locale", context.getUser().getCommandLocaleString());
                    ws.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
                }
                if (context.getOrganization() != null) {
                    ws.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
                }
            }

            ws.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The response processor parses JSON into DocumentResponse and receives the context,
            // which AttachmentLoader later reuses for any blob download.
            ws.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, DocumentResponse.class, context));

            ws.addParameter("DcsId", dcsId);
            ws.addParameter("OrgID", orgId);
            // IsExternal is the boolean computed by the caller, sent alongside the OrgID string it
            // was derived from.
            ws.addParameter("IsExternal", isExternal);
            ws.addParameter("UseSourceEncryption", useSourceEncryption);
            ws.addParameter("UseBlobResourceTicket", useBlobResourceTicket);

            return ws;
        }

        /**
         * Creates the IWebService request for fetching a blob scan from the services layer.
         */
        @Override
        public IWebService createBlobScanRequest(PatientContext context, String blobKey, String orderId, String isExternal, boolean useBlobResourceTicket) {
            // Follows the same URL fallback, headers and JSON setup as createDocumentRequest; only
            // the suffix, service path, response class and parameters differ.
            WebService<GetBlobScanResponse> ws = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            String url = null;

            if (context != null) {
                if (context.getPatient() != null) {
                    url = context.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                if (StringUtils.isNullOrWhiteSpace(url) && context.getUser() != null) {
                    url = context.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(url)) {
                url = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            builder.encodedPath(url + "_2022");

            String serviceMethod = "{PatientIndex}/TestResults/getBlobScan";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                serviceMethod = serviceMethod.replace("{PatientIndex}", "" + ((IPEPatientIndex)context.getPatient()).getPatientIndex());
            }
            builder.appendEncodedPath(serviceMethod);

            ws.setUrl(builder.build().toString());

            ws.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            if (context != null && context.getUser() != null) {
                ws.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            }

            if (context != null) {
                if (context.getUser() != null) {
                    ws.addHeader("X-Epic-Locale", context.getUser().getCommandLocaleString());
                    ws.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
                }
                if (context.getOrganization() != null) {
                    ws.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
                }
            }

            ws.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            ws.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetBlobScanResponse.class, context));

            ws.addParameter("BlobKey", blobKey);
            ws.addParameter("OrderID", orderId);
            // The isExternal string is passed through unchanged as the external organization ID.
            ws.addParameter("ExternalOrganizationID", isExternal);
            ws.addParameter("UseBlobResourceTicket", useBlobResourceTicket);

            return ws;
        }
    }
}
