/*
 * Receives Firebase Cloud Messaging traffic and turns data messages into posted notifications.
 * onMessageReceived parses the JSON text in the "payload" data entry and takes a title, falling
 * back to the app name, and the alert text. It then takes the next id from a counter stored in
 * preferences and picks a channel from the notificationSource field; virtual care sources also
 * send a local broadcast. Any error while handling a message is logged and that message is
 * dropped. onNewToken hands each new token to RegistrationIntentService so it can be registered
 * with the server.
 */
package epic.mychart.android.library.pushnotifications;

import android.content.Intent;
import android.util.Log;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.utilities.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clients can inherit from this to customize their FirebaseMessagingService
 */
public class CustomFcmListenerService extends FirebaseMessagingService {

    /**
     * Define an intent broadcast string to indicate when the firebase token that needs to be registered is received
     */
    public static String RECEIVED_FIREBASE_TOKEN = "CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN";
    private static final String TAG = "PayloadException";

    /**
     * Overridable hook; malformed text raises JSONException, which onMessageReceived catches and
     * logs.
     */
    public JSONObject getJsonObjectPayload(String payload) throws JSONException {
        return new JSONObject(payload);
    }

    /**
     * Returns the text after the last hyphen, for example "abc-123" gives "123"; no hyphen or a
     * trailing hyphen gives "", and a null customerID throws NullPointerException.
     */
    public static String getOrgId(String customerID) {
        int index = customerID.lastIndexOf('-');
        String orgId = "";
        if (index >= 0) {
            orgId = customerID.substring(index + 1);
        }
        // A tail made only of whitespace is reduced to "" rather than returned as is.
        if (StringUtils.isNullOrWhiteSpace(orgId)) {
            return "";
        }
        return orgId;
    }

    /**
     * Reads the stored counter (0 when unset), stores the next value and returns the old one, so
     * ids run 0, 1, 2 and so on; the class lock stops two callers in this process from getting the
     * same id, and at Integer.MAX_VALUE the stored value wraps to Integer.MIN_VALUE.
     */
    public static int nextPushNotificationId() {
        synchronized (CustomFcmListenerService.class) {
            final String key = "FirebaseMessagingService#PushNotificationID";
            int id = PreferenceUtils.getInt(key, 0);
            PreferenceUtils.putInt(key, id + 1);
            return id;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Only the "payload" entry of the message's data map is parsed; the other data entries
            // are not read here.
            JSONObject object = getJsonObjectPayload(remoteMessage.getData().get("payload"));
            String messageTitle;
            final String msg;

            // isNull is true both when the key is missing and when it holds JSON null, and either
            // case falls back to the application name.
            if (!object.isNull("messageTitle")) {
                messageTitle = object.getString("messageTitle");
            }
            else {
                messageTitle = MyChartManager.getApplicationName(this);
            }

            // getString throws JSONException when "alert" is missing, which ends handling without
            // a notification.
            msg = object.getString("alert");
            // These asserts only run when Java assertions are enabled, so the customerID lookup
            // inside the last one is skipped otherwise; a failure raises AssertionError.
            assert(!StringUtils.isNullOrWhiteSpace(messageTitle));
            assert(!StringUtils.isNullOrWhiteSpace(msg));
            assert(!StringUtils.isNullOrWhiteSpace(getOrgId(object.getString("customerID"))));

            // The id is taken before the source is checked, so every message that gets this far
            // uses up one id.
            int notificationID = nextPushNotificationId();

            String notificationSource = getNotificationSource(object);
            // The local broadcast goes out before the notification is posted.
            if (isVirtualCareNotification(notificationSource)) {
                BroadcastManager.sendLocalBroadcast(
                        getApplicationContext(),
                        "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_FCM_LISTENER_SERVICE_RECEIVED_NOTIFICATION"
                );
            }
            sendNotification(messageTitle, msg, notificationID, getChannelId(notificationSource), remoteMessage);
        } catch (AssertionError | Exception e) {
            // AssertionError is caught next to Exception so a failed check is logged under TAG
            // instead of ending the service.
            Log.e(TAG, e.toString());
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Intent intent = new Intent(this, RegistrationIntentService.class);
        // onHandleWork looks for this extra first and only fetches a token itself when the extra
        // is missing or empty.
        intent.putExtra(RECEIVED_FIREBASE_TOKEN, token);
        RegistrationIntentService.enqueueRegistration(this, intent);
    }

    /**
     * Returns "" when the field is absent or JSON null; any JSON error is rethrown unchecked
     * through rethrowUnchecked, so callers need not declare JSONException even though it can still
     * propagate.
     */
    public final String getNotificationSource(JSONObject notificationObject) {
        String notificationSource = "";
        try {
            if (!notificationObject.isNull("notificationSource")) {
                notificationSource = notificationObject.getString("notificationSource");
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
        return notificationSource;
    }

    public final boolean isVirtualCareNotification(String notificationSource) {
        boolean isCareNotification = TextUtil.areEqual(notificationSource, "CareCompanion");
        // Matches sources that are exactly "CareCompanion" or whose part before the first "#" is
        // "VirtualCare": "VirtualCare#Visit" splits to "VirtualCare" and matches, while "" splits
        // to [""] and does not.
        return TextUtil.areEqual(notificationSource.split("#")[0], "VirtualCare") || isCareNotification;
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param title the title of the notification
     * @param msg   The message to display
     * @param channelId The notification channel the message should be posted under
     */
    public void sendNotification(String title, String msg, int id, String channelId, RemoteMessage message) {
        // Public and overridable; the title, text, id, channel and original message all go to
        // NotificationUtil.postRemoteMessage.
        NotificationUtil.postRemoteMessage(this, channelId, id, 1073741824, title, msg, message);
    }

    public final String getChannelId(String notificationSource) {
        // Virtual care sources and sources that pass the StringUtils.contains check with "#" and
        // "Tasks" go to the to-do channel; all others go to the general channel.
        if (isVirtualCareNotification(notificationSource) || StringUtils.contains(notificationSource, "#", "Tasks", false)) {
            return NotificationUtil.ensureTodoChannel(this.getApplicationContext());
        } else {
            return NotificationUtil.ensureGeneralChannel(this.getApplicationContext());
        }
    }

    @SuppressWarnings({"RedundantCast", "unchecked"})
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
