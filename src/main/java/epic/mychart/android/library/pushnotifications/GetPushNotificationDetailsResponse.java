/*
 * Holds the PushNotification that Gson reads from the portal's details answer under the
 * "PushNotification" key; the constructor lets code build an answer directly.
 */
package epic.mychart.android.library.pushnotifications;

import com.google.gson.annotations.SerializedName;

/**
 * The portal's answer to a push-notification details request.
 */
public class GetPushNotificationDetailsResponse {
    @SerializedName("PushNotification")
    private PushNotification pushNotification;

    public GetPushNotificationDetailsResponse(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }

    public PushNotification getPushNotification() {
        return pushNotification;
    }
}
