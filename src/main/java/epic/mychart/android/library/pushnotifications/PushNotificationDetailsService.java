package epic.mychart.android.library.pushnotifications;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

/**
 * Builds the request that loads a push notification's details (its deep link and person).
 */
public interface PushNotificationDetailsService {
    IWebService createWebService(UserContext userContext, String notificationID);

    /**
     * The details request for the notification, ready to run.
     */
    @SuppressWarnings("unchecked")
    default IWebService<GetPushNotificationDetailsResponse> getDetails(UserContext userContext, String notificationID) {
        return (IWebService<GetPushNotificationDetailsResponse>) createWebService(userContext, notificationID);
    }
}
