package epic.mychart.android.library.attachments;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

/**
 * Makes the web service requests that fetch attachments: a document of the document center, and
 * a scanned image (blob) of an order.
 */
public interface AttachmentRequestFactory {

    IWebService createDocumentRequest(PatientContext context, String dcsId, String orgId, boolean isExternal,
                                      boolean useSourceEncryption, boolean useBlobResourceTicket);

    IWebService createBlobScanRequest(PatientContext context, String blobKey, String orderId, String isExternal,
                                      boolean useBlobResourceTicket);
}
