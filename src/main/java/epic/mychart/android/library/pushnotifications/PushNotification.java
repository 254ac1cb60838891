package epic.mychart.android.library.pushnotifications;

import com.google.gson.annotations.SerializedName;

/**
 * The details the portal keeps for one push notification it sent: where the notification leads
 * (a deep link) and which person it is about.
 */
public class PushNotification {
    @SerializedName("NotificationId")
    public String _pushNotificationId;
    @SerializedName("DeepLinkUrl")
    public String _deepLinkUrl;
    @SerializedName("FocusWpr")
    public String _focusWpr;

    public String getPushNotificationId() {
        return _pushNotificationId;
    }

    public String getDeepLinkUrl() {
        return _deepLinkUrl;
    }

    public String getFocusWpr() {
        return _focusWpr;
    }
}
