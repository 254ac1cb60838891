/*
 * Downloads a scanned blob or a document for the session's current patient and reports the outcome
 * through a callback. Each fetch method builds a PatientContext from the current server, user and
 * patient, asks the factory from AttachmentRequestFactoryHolder for a request, attaches completion
 * and error listeners, then runs it. A response either carries the bytes inline or carries a blob
 * resource ticket. With a ticket, a second request through GeneratedBlobResourceWebServiceAPI
 * fetches the bytes using the same context and organization ID. Errors from the first request pass
 * their exception to onFailure, while most other failures call onFailure with null.
 */
package epic.mychart.android.library.attachments;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.documents.GeneratedBlobResourceWebServiceAPI;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.documentcenter.DocumentResponse;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.testresults.GetBlobScanResponse;

/**
 * AttachmentLoader has static helper methods to create and run web service requests for attachments (a blob and/or document).
 */
public final class AttachmentLoader {

    /**
     * Callback for requests with attachments.
     */
    public interface AttachmentCallback {
        /**
         * Callback if the request succeeds.
         */
        void onSuccess(Attachment attachment);
        /**
         * Callback if the request fails.
         */
        void onFailure(WebServiceFailedException wsfe);
    }

    /**
     * Receives raw bytes for blob scans; onFailure may receive null when the failure is not a web
     * service error, such as a non-PDF file or a missing resource ticket.
     */
    public interface BlobCallback {
        void onSuccess(byte[] bytes);

        void onFailure(WebServiceFailedException wsfe);
    }

    /**
     * Fetches a blob scan
     * @param blobKey   The blob key to a blob asset
     * @param orderId   The id representing an order
     * @param isExternal    ID of the external organization, also used when downloading the blob resource
     * @param callback  Callback for when the request completes or fails
     */
    public static void fetchBlobScan(String blobKey, String orderId, String isExternal, final BlobCallback callback) {
        // The context is kept in a final local so the completion listener can reuse it for the
        // follow-up blob download.
        final PatientContext context = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient());
        IWebService<GetBlobScanResponse> webService = AttachmentRequestFactoryHolder.getFactory().createBlobScanRequest(context, blobKey, orderId, isExternal, true);

        // Listeners are set before run so that both outcomes are handled; the isExternal string
        // travels on to the second download.
        webService.setCompleteListener(result -> handleBlobScanResponse(callback, context, isExternal, result));
        webService.setErrorListener(exception -> onBlobFetchError(callback, exception));
        webService.run();
    }

    /**
     * With a null callback nothing is done at all, and no follow-up download is started.
     */
    public static void handleBlobScanResponse(BlobCallback callback, PatientContext context, String isExternal, GetBlobScanResponse result) {
        if (callback != null) {
            // Only PDF scans are accepted, compared case-insensitively: an extension of "PDF"
            // passes, while "png" or a null extension ends in onFailure(null).
            if (!"pdf".equalsIgnoreCase(result.getFileExtension())) {
                callback.onFailure(null);
                return;
            }
            // Inline data takes precedence over a ticket, so no second request is made when the
            // response already holds the bytes.
            if (result.getData() != null) {
                callback.onSuccess(result.getData());
                return;
            }
            final String blobTicket = result.getBlobResourceTicket();
            // A null or whitespace-only ticket leaves no way to get the bytes, so the else branch
            // reports failure.
            if (!StringUtils.isNullOrWhiteSpace(blobTicket)) {
                GeneratedBlobResourceWebServiceAPI.getApi().getBlobResource(context, blobTicket, isExternal)
                        .setCompleteListener((bytes) -> deliverBlobBytes(callback, bytes))
                        .setErrorListener(e -> onBlobDownloadError(callback, e))
                        .run();
            } else {
                callback.onFailure(null);
            }
        }
    }

    /**
     * Drops the download exception and reports null; it has no null check because it is only
     * reached from handleBlobScanResponse after the callback was found non-null.
     */
    public static void onBlobDownloadError(BlobCallback callback, WebServiceFailedException e) {
        callback.onFailure(null);
    }

    public static void deliverBlobBytes(BlobCallback callback, byte[] bytes) {
        callback.onSuccess(bytes);
    }

    /**
     * Fetches a document
     * @param dcsId The Document ID
     * @param isExternal Optional organization ID; the document is requested as external when it is present
     * @param callback Callback for when the request completes or fails
     */
    public static void fetchDocument(String dcsId, String isExternal, boolean useSourceEncryption, final AttachmentCallback callback) {
        // A non-blank organization ID marks the request as external, e.g. "  " gives false; the
        // raw string is still passed on as the organization argument.
        final boolean isExternalBoolean = !StringUtils.isNullOrWhiteSpace(isExternal);
        final PatientContext context = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient());
        IWebService<DocumentResponse> webService = AttachmentRequestFactoryHolder.getFactory().createDocumentRequest(context, dcsId, isExternal, isExternalBoolean, useSourceEncryption, true);

        webService.setCompleteListener(result -> handleDocumentResponse(callback, context, isExternal, result));
        webService.setErrorListener(exception -> onDocumentFetchError(callback, exception));
        webService.run();
    }

    /**
     * Errors of the first scan request are forwarded with their exception, unlike the download
     * step.
     */
    public static void onBlobFetchError(BlobCallback cb, WebServiceFailedException exception) {
        if (cb != null) {
            cb.onFailure(exception);
        }
    }

    /**
     * Decides among three cases: no bytes but a non-blank ticket starts a download, no bytes and
     * no ticket fails with null, and bytes already present succeed at once.
     */
    public static void handleDocumentResponse(AttachmentCallback callback, PatientContext context, String isExternal, DocumentResponse result) {
        if (callback != null) {
            final Attachment attachment = result.getAttachment();
            attachment.setExtension(attachment.getExtension());
            if (attachment.getBytes() == null && !StringUtils.isNullOrWhiteSpace(attachment.getBlobResourceTicket())) {
                GeneratedBlobResourceWebServiceAPI.getApi().getBlobResource(context, attachment.getBlobResourceTicket(), isExternal)
                        .setCompleteListener(bytes -> onDocumentBlobDownloaded(result, callback, bytes))
                        .setErrorListener(e -> onDocumentDownloadError(callback, e))
                        .run();
            } else if (attachment.getBytes() == null) {
                callback.onFailure(null);
            } else {
                callback.onSuccess(attachment);
            }
        }
    }

    public static void onDocumentDownloadError(AttachmentCallback callback, WebServiceFailedException e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    /**
     * Stores the downloaded bytes on the response's attachment and reads them back with getBytes;
     * only a non-null read-back is reported as success, with that same attachment object.
     */
    public static void onDocumentBlobDownloaded(DocumentResponse result, AttachmentCallback callback, byte[] bytes) {
        result.getAttachment().setData(bytes);
        if (result.getAttachment().getBytes() == null) {
            callback.onFailure(null);
        } else {
            callback.onSuccess(result.getAttachment());
        }
    }

    public static void onDocumentFetchError(AttachmentCallback cb, WebServiceFailedException exception) {
        if (cb != null) {
            cb.onFailure(exception);
        }
    }
}
