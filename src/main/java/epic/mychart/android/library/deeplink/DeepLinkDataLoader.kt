package epic.mychart.android.library.deeplink

/**
 * Loading the data a deep link needs before it can run; for a push notification's link that is
 * the notification's details, see [PushNotificationDeepLinkLoader].
 */
object DeepLinkDataLoader {
    /**
     * Told when a pending link's data has loaded and the link is ready to run.
     */
    interface Callback : PushNotificationDeepLinkLoader.Callback
}
