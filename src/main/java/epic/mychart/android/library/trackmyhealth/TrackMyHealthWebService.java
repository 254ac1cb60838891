/*
 * Wraps four Track My Health calls to the 2014 mobile service. Each builds a CustomAsyncTask whose
 * owner relays the outcome to the caller's listener. CustomAsyncTask runs the request on a worker
 * thread and calls the owner on the main thread. It calls parse with the result, or onResult with
 * a ServiceError for an HTTP failure, a missing root element or an exception thrown in parse. Each
 * listener may be null; the request is still sent and its outcome dropped.
 */
package epic.mychart.android.library.trackmyhealth;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.ICustomTaskOwner;
import epic.mychart.android.library.utilities.XmlParserUtil;

import epic.mychart.android.library.customobjects.PhonebookResult;

import java.util.Date;
import java.util.List;

/**
 * The portal's Track My Health requests: an episode's flowsheet, a page of its readings, and adding,
 * editing or deleting readings.
 */
public final class TrackMyHealthWebService {

    /**
     * All calls here use the 2014 service. It adds the path suffix "_2014", giving URLs like
     * <server>_2014/flowsheets/flowsheet/<episodeId>, and its namespace goes in the
     * X-Epic-Namespace header.
     */
    private static final CustomAsyncTask.Namespace NAMESPACE = CustomAsyncTask.Namespace.MyChart_2014_Service;

    private TrackMyHealthWebService() {
    }

    public interface FlowsheetLoadListener {
        void onLoaded(Flowsheet flowsheet);

        void onError(ServiceError error);
    }

    public interface ReadingsLoadListener {
        void onLoaded(GetReadingsResponse response);

        void onError(ServiceError error);
    }

    /**
     * One of these methods is picked from the response's Status, or onError for an HTTP failure.
     */
    public interface AddReadingsListener {
        void onSuccess();

        void onError(ServiceError error);

        /**
         * The server stored nothing because the readings had been changed elsewhere meanwhile.
         */
        void onCancel();
    }

    public interface FlowsheetsCallback {
        void onFlowsheetsLoaded(List<Flowsheet> flowsheets);

        void onEmpty();

        void onError(ServiceError serviceError);
    }

    /**
     * The patient's flowsheets (active and completed); an empty list goes to onEmpty.
     */
    public static void loadFlowsheets(final FlowsheetsCallback callback) {
        // fetchList asks for every Flowsheet element as a list. parse treats a null result and an
        // empty item list alike, so the caller cannot tell them apart.
        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<PhonebookResult<Flowsheet>>() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void parse(PhonebookResult<Flowsheet> result) {
                if (callback == null) {
                    return;
                }
                List<Flowsheet> flowsheets = result == null ? null : result.getItems();
                if (flowsheets == null || flowsheets.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onFlowsheetsLoaded(flowsheets);
                }
            }
        });
        task.setNamespace(NAMESPACE);
        // There are no parameters and no patient index, so the list is asked for the session's
        // user.
        task.fetchList("flowsheets", null, Flowsheet.class, "Flowsheet");
    }

    public static void loadFlowsheet(String episodeId, final FlowsheetLoadListener listener) {
        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<Flowsheet>() {
            @Override
            public void onResult(ServiceError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void parse(Flowsheet flowsheet) {
                if (listener != null) {
                    listener.onLoaded(flowsheet);
                }
            }
        });
        task.setNamespace(NAMESPACE);
        // The episode id becomes one URI-encoded path segment, with no patient index, since
        // fetchObject passes no session context. A response without a Flowsheet element reaches
        // onError, not onLoaded.
        task.fetchObject("flowsheets/flowsheet", new String[]{episodeId}, Flowsheet.class, "Flowsheet");
    }

    /**
     * Readings of the episode taken between the two dates.
     */
    public static void getReadings(String episodeId, Date startDate, Date endDate, final ReadingsLoadListener listener) {
        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<GetReadingsResponse>() {
            @Override
            public void onResult(ServiceError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void parse(GetReadingsResponse response) {
                if (listener != null) {
                    listener.onLoaded(response);
                }
            }
        });
        task.setNamespace(NAMESPACE);
        // Both dates follow the episode id as ISO 8601 path segments, start before end, as in
        // .../flowsheets/readings/<episodeId>/<start>/<end>.
        task.fetchObject("flowsheets/readings", new String[]{episodeId,
                        DateUtil.formatDate(startDate, DateUtil.DateFormatType.ISO_8601),
                        DateUtil.formatDate(endDate, DateUtil.DateFormatType.ISO_8601)},
                GetReadingsResponse.class, "GetReadingsResponse");
    }

    /**
     * Sends an AddReadingsRequest (new, edited or deleted readings). The response's Status is
     * "Success", "Canceled" or an error.
     */
    public static void addReadings(String requestXml, final AddReadingsListener listener) {
        // sendRequest POSTs the XML as text/xml. No result class is set, so parse is handed the
        // response body as a string.
        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<Object>() {
            @Override
            public void onResult(ServiceError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void parse(Object result) {
                if (listener == null) {
                    return;
                }
                // Status is read from the raw response text.
                String status = XmlParserUtil.getTagValue(String.valueOf(result), "Status");
                // Canceled and Success are matched ignoring case, and a response with no Status
                // value counts as success.
                if ("Canceled".equalsIgnoreCase(status)) {
                    listener.onCancel();
                } else if (status == null || "Success".equalsIgnoreCase(status)) {
                    listener.onSuccess();
                } else {
                    // Any other status, such as Failed, becomes a ServiceError wrapping an
                    // IllegalStateException whose message is that status text.
                    listener.onError(new ServiceError(new IllegalStateException(status)));
                }
            }
        });
        task.setNamespace(NAMESPACE);
        task.sendRequest("flowsheets/addReadings", requestXml);
    }
}
