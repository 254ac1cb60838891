package epic.mychart.android.library.api.classes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.IWPDeepLink;
import epic.mychart.android.library.springboard.DeepLinkHomeActivity;

/**
 * The portal's Firebase messaging service; hosts extend it. A portal push message (data key
 * "payload": JSON with alert, messageTitle, customerID and notificationID) is shown as a
 * notification whose tap opens the screen the portal names for it (DeepLinkHomeActivity loads the
 * details). A new token is registered with the portal while someone is logged in.
 */
public class WPAPIFirebaseMessagingService extends FirebaseMessagingService {
    public static final String CHANNEL_ID = "epic.mychart.general";
    public static final String PREFERENCE_TOKEN = "PushToken";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        onMessageReceived(remoteMessage, null);
    }

    /**
     * Shows the portal notification of [remoteMessage]; a message without a valid portal payload
     * is dropped. Hosts override this to handle their own messages first.
     */
    public void onMessageReceived(RemoteMessage remoteMessage, IWPDeepLink deepLinkIfAvailable) {
        JSONObject payload;
        try {
            String raw = remoteMessage.getData().get("payload");
            if (raw == null) {
                return;
            }
            payload = new JSONObject(raw);
        } catch (JSONException e) {
            return;
        }
        String message = payload.optString("alert", "");
        String notificationId = payload.optString("notificationID", "");
        if (message.isEmpty() || notificationId.isEmpty()) {
            return;
        }
        String title = payload.optString("messageTitle", "");
        if (title.isEmpty()) {
            title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        }
        showNotification(this, title, message, DeepLinkHomeActivity.makePushIntent(this, notificationId));
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        getSharedPreferences(PortalClient.PREFERENCES, MODE_PRIVATE).edit().putString(PREFERENCE_TOKEN, token).apply();
        registerToken(this);
    }

    /**
     * Sends the stored push token to the portal for the logged-in user (also done after a login).
     */
    static void registerToken(Context context) {
        String token = context.getSharedPreferences(PortalClient.PREFERENCES, MODE_PRIVATE).getString(PREFERENCE_TOKEN, null);
        if (token == null || WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("Token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PortalClient.post(context, "pushnotification/register", body, new PortalClient.Callback() {
            @Override
            public void onResponse(int httpCode, JSONObject answer) {
                // Nothing to do: a failed registration is tried again at the next login.
            }

            @Override
            public void onFailure(java.io.IOException error) {
                // As above.
            }
        });
    }

    private static void showNotification(Context context, String title, String message, Intent tapIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.wp_generic_alert_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = NEXT_ID.getAndIncrement();
        PendingIntent pending = PendingIntent.getActivity(context, id, tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pending);
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            // Notifications not permitted: the message is dropped.
        }
    }
}
