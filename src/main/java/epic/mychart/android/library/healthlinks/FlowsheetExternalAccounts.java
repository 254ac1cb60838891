/*
 * Builds XML request bodies with SoapRequestBuilder and sends them through CustomAsyncTask. Each
 * reply is parsed in the task owner's parse method and reported through one of the callback
 * interfaces. Each request built here carries DeviceID and ExternalSource elements. Account info
 * replies are cached per source through ExternalAccountInfo; link results and upload outcomes go
 * only to the callbacks. The Google token exchange does not use CustomAsyncTask: it runs on a
 * private executor and posts its outcome back to the main looper.
 */
package epic.mychart.android.library.healthlinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.ICustomTaskOwner;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;

/**
 * The portal's flowsheet external-account requests: the account information of an external health
 * data source (Google Fit or Health Connect), linking and unlinking this device, uploading the readings
 * read from the source, and the Google token exchange of the Google Fit link.
 */
public final class FlowsheetExternalAccounts {

    /**
     * The same namespace builds every request body and is also set on each task, so the body and
     * the call agree.
     */
    private static final CustomAsyncTask.Namespace NAMESPACE = CustomAsyncTask.Namespace.MyChart_2019_Service;
    /**
     * One static thread runs every Google token exchange, so a second exchange waits until the
     * first is done.
     */
    private static final ExecutorService GOOGLE_EXECUTOR = Executors.newSingleThreadExecutor();

    private FlowsheetExternalAccounts() {
    }

    public interface ExternalAccountInfoCallback {
        void onLoaded();

        void onError(ServiceError error);
    }

    public interface LinkCallback {
        void onSucceeded(@Nullable String linkId);

        void onError(@Nullable ServiceError error);
    }

    /**
     * Both methods run on the main thread. onFailed covers both an exception during the exchange
     * and a null response.
     */
    public interface ExternalAccountCallback {
        void onResult(@NonNull TokenResponse response);

        void onFailed();
    }

    /**
     * Receives the server's answer to an upload: row type to whether the server stored its readings.
     * A failed request gives an empty map.
     */
    public interface SyncCallback {
        void onSynced(@NonNull Map<Integer, Boolean> syncResults);
    }

    /**
     * Loads the account information of the source for the linked ID (empty when not linked) and caches
     * it as the source's instance of ExternalAccountInfo.
     */
    public static void loadExternalAccountInfo(String linkedId, final FlowsheetReadingExternalSource source,
                                               final ExternalAccountInfoCallback callback) {
        String requestXml;
        try {
            SoapRequestBuilder builder = new SoapRequestBuilder(NAMESPACE);
            builder.startDocument();
            builder.startElement("GetExternalAccountInfoRequest");
            // A null linked ID is sent as an empty string, so the LinkedID element is always
            // present.
            builder.addElement("LinkedID", linkedId == null ? "" : linkedId);
            builder.addElement("ExternalSource", source.getValue());
            builder.addElement("DeviceID", DeviceStorage.getOrCreateDeviceId());
            builder.endElement("GetExternalAccountInfoRequest");
            builder.endDocument();
            requestXml = builder.toString();
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServiceError(e));
            }
            return;
        }

        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<Object>() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void parse(Object result) {
                // The source is set before parsing, because the allowed rows depend on it.
                ExternalAccountInfo info = new ExternalAccountInfo(source);
                try {
                    XmlPullParser parser = XmlParserUtil.createParser(String.valueOf(result));
                    int eventType = parser.getEventType();
                    // Moves forward to the first ExternalAccountInfo element and lets that object
                    // parse up to its own end tag. A reply without the element leaves info holding
                    // only its source, and it is still cached.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG
                                && "ExternalAccountInfo".equalsIgnoreCase(XmlParserUtil.getTagName(parser))) {
                            info.parseXml(parser, XmlParserUtil.getTagName(parser));
                            break;
                        }
                        eventType = parser.next();
                    }
                } catch (Exception e) {
                    // Any parse failure reports an error and returns before setInstanceForSource,
                    // so the cached instance for the source is not replaced.
                    onResult(new ServiceError(e));
                    return;
                }
                // Cached before onLoaded runs, so the callback can already read the new instance.
                ExternalAccountInfo.setInstanceForSource(info);
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });
        task.setNamespace(NAMESPACE);
        task.sendRequest("flowsheets/externalAccountInfo", requestXml);
    }

    /**
     * Links this device's source to the signed-in account; the callback gets the new linked ID.
     */
    public static void linkExternalAccount(FlowsheetReadingExternalSource source, final LinkCallback callback) {
        // Linking sends this device's stored ID, while unlinking takes any device ID from its
        // caller.
        sendLinkRequest("flowsheets/linkExternalAccount", "LinkExternalAccountRequest",
                DeviceStorage.getOrCreateDeviceId(), source, callback);
    }

    /**
     * Removes the link of the device with this ID for the source.
     */
    public static void unlinkExternalAccount(String deviceId, FlowsheetReadingExternalSource source, @Nullable final LinkCallback callback) {
        sendLinkRequest("flowsheets/unlinkExternalAccount", "UnlinkExternalAccountRequest", deviceId, source, callback);
    }

    /**
     * Link and unlink share one body shape, with DeviceID, DeviceName and ExternalSource inside
     * the element named by requestName. They differ only in command, request name and device ID.
     */
    private static void sendLinkRequest(String command, String requestName, String deviceId,
                                        FlowsheetReadingExternalSource source, @Nullable final LinkCallback callback) {
        String requestXml;
        try {
            SoapRequestBuilder builder = new SoapRequestBuilder(NAMESPACE);
            builder.startDocument();
            builder.startElement(requestName);
            builder.addElement("DeviceID", deviceId);
            // Build.MODEL is the device's model name; it is sent with both link and unlink.
            builder.addElement("DeviceName", android.os.Build.MODEL);
            builder.addElement("ExternalSource", source.getValue());
            builder.endElement(requestName);
            builder.endDocument();
            requestXml = builder.toString();
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServiceError(e));
            }
            return;
        }

        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<Object>() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void parse(Object result) {
                if (callback != null) {
                    // Link and unlink both report through this path, and each hands the callback
                    // whatever LinkedID value getTagValue finds in the raw reply.
                    callback.onSucceeded(XmlParserUtil.getTagValue(String.valueOf(result), "LinkedID"));
                }
            }
        });
        task.setNamespace(NAMESPACE);
        // Account info, link and unlink go through sendRequest. The upload below uses
        // callSoapService, which takes an explicit server address.
        task.sendRequest(command, requestXml);
    }

    /**
     * Sends the readings read from the source to the server at serverUrl. The callback gets, per row
     * type, whether the server stored that row's readings.
     */
    public static void syncFlowsheetReadings(String serverUrl, String deviceId, String linkedId,
                                             Map<Integer, List<FlowsheetReading>> readings, boolean wifiOnly,
                                             String enabledRows, boolean isManualSync,
                                             FlowsheetReadingExternalSource source, final SyncCallback callback) {
        String requestXml;
        try {
            SoapRequestBuilder builder = new SoapRequestBuilder(NAMESPACE);
            builder.startDocument();
            builder.startElement("AddExternalReadingsRequest");
            builder.addElement("DeviceID", deviceId);
            builder.addElement("LinkedID", linkedId);
            builder.addElement("ExternalSource", source.getValue());
            builder.addElement("WifiOnly", wifiOnly);
            builder.addElement("EnabledRows", enabledRows);
            builder.addElement("IsManualSync", isManualSync);
            builder.startElement("Rows");
            // A null map still sends an empty Rows element, so the request is built and sent with
            // no readings.
            if (readings != null) {
                for (Map.Entry<Integer, List<FlowsheetReading>> entry : readings.entrySet()) {
                    builder.startElement("Row");
                    builder.addElement("RowType", entry.getKey());
                    builder.startElement("Readings");
                    for (FlowsheetReading reading : entry.getValue()) {
                        builder.startElement("Reading");
                        // A reading with no value type, or a numeric one, sends the string form of
                        // getNumericValue. Any other reading sends its string value.
                        builder.addElement("Value", reading.getValueType() == null || reading.isNumeric()
                                ? String.valueOf(reading.getNumericValue()) : reading.getStringValue());
                        builder.addElement("Unit", reading.getUnit() == null ? "" : reading.getUnit().toString());
                        // A missing taken date is sent as 0; otherwise the date goes as epoch
                        // milliseconds.
                        builder.addElement("TakenInstant", reading.getTakenDate() == null ? 0 : reading.getTakenDate().getTime());
                        builder.endElement("Reading");
                    }
                    builder.endElement("Readings");
                    builder.endElement("Row");
                }
            }
            builder.endElement("Rows");
            builder.endElement("AddExternalReadingsRequest");
            builder.endDocument();
            requestXml = builder.toString();
        } catch (IOException e) {
            if (callback != null) {
                // A failure while building the body is reported the same way as a failed request:
                // an empty map, so no row counts as stored.
                callback.onSynced(new HashMap<>());
            }
            return;
        }

        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<Object>() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onSynced(new HashMap<>());
                }
            }

            @Override
            public void parse(Object result) {
                Map<Integer, Boolean> syncResults = new HashMap<>();
                try {
                    XmlPullParser parser = XmlParserUtil.createParser(String.valueOf(result));
                    // -1 means no RowType has been seen yet. A Success is stored only after a
                    // RowType, and storing it resets rowType to -1. For example, the sequence
                    // RowType 5, Success true, Success false stores only 5 → true.
                    int rowType = -1;
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            String tag = XmlParserUtil.getTagName(parser);
                            if ("RowType".equalsIgnoreCase(tag)) {
                                // The text is trimmed before parseInt, so " 12 " reads as 12.
                                rowType = Integer.parseInt(parser.nextText().trim());
                            } else if ("Success".equalsIgnoreCase(tag) && rowType >= 0) {
                                syncResults.put(rowType, Boolean.parseBoolean(parser.nextText().trim()));
                                rowType = -1;
                            }
                        }
                        eventType = parser.next();
                    }
                } catch (Exception e) {
                    // Any parse error, such as a non-numeric RowType, throws away the pairs
                    // already read, so a partly bad reply yields an empty map.
                    syncResults.clear();
                }
                if (callback != null) {
                    callback.onSynced(syncResults);
                }
            }
        });
        task.setNamespace(NAMESPACE);
        // Uploads run without a progress indicator.
        task.setShowProgress(false);
        // A null or blank serverUrl passes null instead of a parsed Uri; otherwise the given URL
        // is parsed and used.
        task.callSoapService("flowsheets/externalReadings", requestXml, -1,
                StringUtils.isNullOrWhiteSpace(serverUrl) ? null : Uri.parse(serverUrl));
    }

    /**
     * Stores the access token of the sync key with the time it expires (now plus expiresInSeconds),
     * in the form ReadingSyncTask reads back: the token, "&&&", the expiry in epoch milliseconds.
     */
    public static void storeTokenWithExpiry(String syncKey, String accessToken, long expiresInSeconds) {
        // For example, expiresInSeconds 3600 puts the expiry 3,600,000 ms after the current time.
        long expiry = Calendar.getInstance().getTimeInMillis() + expiresInSeconds * 1000L;
        DeviceStorage.saveAccessTokenAndExpire(syncKey, accessToken + "&&&" + expiry);
    }

    public static String getGoogleClientId(Context context) {
        // The client ID and secret come from string resources, so they are set per app build, not
        // per call.
        return context.getString(R.string.wp_google_fit_client_id);
    }

    public static String getGoogleClientSecret(Context context) {
        return context.getString(R.string.wp_google_fit_client_secret);
    }

    /**
     * Exchanges the Google sign-in auth code for the refresh and access tokens, off the main thread;
     * the callback runs on the main thread.
     */
    public static void fetchGoogleAuthToken(Activity activity, String orgId, final String clientId, final String clientSecret,
                                            final String authCode, final ExternalAccountCallback callback) {
        // The handler is bound to the main looper, so the outcome is delivered on the main thread
        // whichever thread called this method.
        final Handler main = new Handler(Looper.getMainLooper());
        GOOGLE_EXECUTOR.execute(() -> {
            TokenResponse response = null;
            try {
                response = GoogleAuthHttp.exchangeAuthCode(clientId, clientSecret, authCode);
            } catch (Exception e) {
                // Any exception from the exchange becomes a null response, which is reported as
                // onFailed.
                response = null;
            }
            final TokenResponse result = response;
            main.post(() -> {
                // Nothing is delivered when there is no callback, or when the activity is null or
                // finishing, so the callback is not run for a closing screen.
                if (callback == null || activity == null || activity.isFinishing()) {
                    return;
                }
                if (result != null) {
                    callback.onResult(result);
                } else {
                    callback.onFailed();
                }
            });
        });
    }
}
