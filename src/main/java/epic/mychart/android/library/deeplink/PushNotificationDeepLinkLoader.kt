/*
 * Loads the details of a push notification behind a deep link and rewrites that link to point at
 * the notification's own URL. fromRemoteMessage parses a message payload into a DeepLink whose
 * DataLoader param is a new loader of this type. getData then calls requestDetails, which either
 * builds the details from the payload after a short main-thread delay or fetches them from the web
 * service. handleResponse and handleFailure report the outcome either to the registered Callback,
 * which is used once and then cleared, or to the lambda passed to getData. The callback field is
 * transient, so after deserialization it is null until setCallback is called again.
 */
package epic.mychart.android.library.deeplink

import android.os.Handler
import android.os.Looper
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019
import com.brivitra.patientengagement.core.deeplink.DeepLinkContext
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam
import com.brivitra.patientengagement.core.deeplink.IDeepLink
import com.brivitra.patientengagement.core.deeplink.IDeepLinkLoader
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException
import com.google.firebase.messaging.RemoteMessage
import epic.mychart.android.library.api.classes.WPAPIUserManager
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.general.DeepLink
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.pushnotifications.CustomFcmListenerService
import epic.mychart.android.library.pushnotifications.GetPushNotificationDetailsResponse
import epic.mychart.android.library.pushnotifications.NotificationActivity
import epic.mychart.android.library.pushnotifications.PushNotification
import epic.mychart.android.library.pushnotifications.PushNotificationDetailsFactory
import epic.mychart.android.library.utilities.NotificationUtil
import epic.mychart.android.library.utilities.TextUtil
import org.json.JSONObject
import java.io.Serializable

/**
 * Loads PushNotification details for a push notification deep link.
 *
 * @see PushNotification
 */
class PushNotificationDeepLinkLoader(
    private val pushNotificationId: String,
    private val details: DeepLinkDetails?,
    @Transient private var callback: Callback?
) : IDeepLinkLoader, Serializable {

    /**
     * Written only by handleResponse and read by modify. While it is null, whether before any
     * response or after a null response, modify gives the link an empty URL and no WprId.
     */
    private var pushNotification: PushNotification? = null
    /**
     * Evaluated on first access and then cached for the life of this instance, so later changes to
     * the logged-in user's features are not seen.
     */
    private val servicesAvailable: Boolean by lazy {
        SessionContext.loggedInUserHolder.isFeatureAvailable(
            EpicServicesAvailable2019.PushNotificationDeepLink
        )
    }

    /**
     * Receives the loaded notification, or null when nothing could be loaded, together with the
     * link to open.
     */
    interface Callback: Serializable {
        fun onLinkReady(pushNotification: PushNotification?, deepLink: IDeepLink)
    }

    fun setCallback(newCallback: Callback?) {
        callback = newCallback
    }

    fun isServicesAvailable() = servicesAvailable

    /**
     * Fetches the details of the Push Notification according to its ID, then reports
     * whether they were loaded.
     */
    override fun getData(deepLink: IDeepLink, callBack: (Boolean) -> Unit) {
        // With an empty ID or the feature unavailable, no request is made and the result is
        // reported at once, before getData returns.
        if (!TextUtil.isEmpty(pushNotificationId) && isServicesAvailable()) {
            requestDetails(
                pushNotificationId,
                details,
                { handleResponse(deepLink, callBack, it) },
                { handleFailure(deepLink, callBack, it) }
            )
        } else {
            // The registered callback, if any, receives the unmodified link. It is cleared so it
            // fires only once, and the lambda is still told false.
            this.callback?.let { it.onLinkReady(null, deepLink); this.callback = null }
            callBack(false)
        }
    }

    /**
     * The copy's URL is the notification's deep link URL when that is non-empty. Otherwise, or
     * when no notification is loaded, the copy gets an empty URL.
     */
    override fun modify(deepLink: IDeepLink): IDeepLink {
        val link = pushNotification?.let { notification ->
            if (!TextUtil.isEmpty(notification.getDeepLinkUrl())) {
                deepLink.copyWithNewUrl(notification.getDeepLinkUrl())
            } else {
                deepLink.copyWithNewUrl("")
            }
        } ?: deepLink.copyWithNewUrl("")

        // The notification's focus WPR becomes the WprId param only when it is non-empty, so an
        // empty value never overwrites an existing WprId.
        pushNotification?.let { notification ->
            if (!TextUtil.isEmpty(notification._focusWpr)) {
                link.params[DeepLinkParam.WprId] = notification._focusWpr
            }
        }
        link.getLaunchOptions().plus(DeepLinkOption.RetrieveExtraDataFromServer)

        // Dropping the DataLoader param means the returned link no longer refers to this loader.
        link.params.remove(DeepLinkParam.DataLoader)

        return link
    }

    private fun handleResponse(link: IDeepLink,
                               callback: (Boolean) -> Unit,
                               response: GetPushNotificationDetailsResponse?) {
        pushNotification = response?.getPushNotification()
        // When a Callback is registered, it alone gets the modified link and is then cleared, and
        // the lambda is not called. Only when no Callback is set is the lambda called with true,
        // even if the response held no notification.
        this.callback?.let {
            val deepLink = DeepLink.create(modify(link))
            it.onLinkReady(pushNotification, deepLink)
            this.callback = null
        } ?: callback(true)
    }

    private fun handleFailure(link: IDeepLink,
                              callback: (Boolean) -> Unit,
                              failure: WebServiceFailedException) {
        // Unlike a success, a failure both notifies and clears the Callback and also calls the
        // lambda with false.
        this.callback?.let { it.onLinkReady(null, link); this.callback = null }
        callback(false)
    }

    companion object {
        fun fromRemoteMessage(remoteMessage: RemoteMessage): DeepLink? {
            // Missing keys or a payload that does not parse make the JSON calls throw, and every
            // exception is turned into a null result.
            return try {
                val payload = remoteMessage.data["payload"] ?: ""
                val pushObject = JSONObject(payload)
                val payloadOrgId = pushObject.getString("customerID")
                        ?: throw Exception()
                val notificationId = pushObject.getString("notificationID")
                        ?: throw Exception()

                // The customer ID from the payload is mapped to an org ID, which goes both into
                // the OrgId param and into the mismatch alert provider.
                val orgId = NotificationActivity.resolveOrgId(CustomFcmListenerService.getOrgId(payloadOrgId))

                val params = mapOf<DeepLinkParam, Any>(
                    DeepLinkParam.Context to DeepLinkContext.PushNotification.withId(notificationId),
                    DeepLinkParam.DataLoader to PushNotificationDeepLinkLoader(
                        notificationId,
                        NotificationUtil.parseDebugDeepLink(pushObject),
                        null
                    ),
                    DeepLinkParam.AlertProvider to PushOrgMismatchAlertProvider(orgId),
                    DeepLinkParam.OrgId to orgId
                )
                val options = mutableSetOf(
                    DeepLinkOption.PreventSwitchOrgsOnLoginPage,
                    DeepLinkOption.RetrieveExtraDataFromServer,

                    DeepLinkOption.ShowAlertForMismatchedOrg,

                    DeepLinkOption.ExternalDeepLink,

                    DeepLinkOption.AwaitSecurity
                )

                // When already authenticated, also switch person context.
                if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED) {
                    options.add(DeepLinkOption.SwitchPersonContext)
                }

                DeepLink.createFromParts("", params, options)
            } catch (e: Exception) {
                null
            }
        }

        fun requestDetails(
            pushNotificationId: String?,
            details: DeepLinkDetails?,
            onSuccess: (GetPushNotificationDetailsResponse) -> Unit,
            onFailure: (WebServiceFailedException) -> Unit
        ) {
            // The local path is taken only when details exist with a non-empty URL. Posting it 100
            // ms later on the main looper means the callbacks run after requestDetails returns,
            // not inside it.
            if (details != null && !TextUtil.isEmpty(details.deepLinkUrl)) {
                // Details were supplied with the notification, so skip the network request
                Handler(Looper.getMainLooper()).postDelayed({
                    buildDetails(details, onFailure, pushNotificationId, onSuccess)
                }, 100)
            } else {
                // Without usable details, the notification is fetched for the logged-in user's
                // context, and the listeners pass the response or error through unchanged.
                val getPushNotificationDetails = PushNotificationDetailsFactory.getInstance()
                    .getDetails(SessionContext.loggedInUserHolder.getUserContext(), pushNotificationId)
                getPushNotificationDetails
                    .setCompleteListener {response -> passResponse(onSuccess, response) }
                    .setErrorListener { e -> passFailure(onFailure, e) }
                    .run()
            }
        }

        private fun buildDetails(
            details: DeepLinkDetails,
            onFailure: (WebServiceFailedException) -> Unit,
            pushNotificationId: String?,
            onSuccess: (GetPushNotificationDetailsResponse) -> Unit
        ) {
            // Flagged details are reported as a WebUnknownError failure whose message is the
            // companion object's simple class name, and no notification is built.
            if (details.flagged) {
                onFailure(
                    WebServiceFailedException(
                        WebServiceExceptionType.WebUnknownError,
                        this::class.simpleName
                    )
                )
            } else {
                // The notification is assembled locally from the payload's URL and the given ID,
                // so it stands in the same place as a fetched response.
                val notification = PushNotification()
                notification._pushNotificationId = pushNotificationId
                notification._deepLinkUrl = details.deepLinkUrl

                // For example, a focusWPR of "123" is used as is, while an empty focusWPR falls
                // back to the current person's account ID, or to an empty string when no person is
                // current.
                if (!TextUtil.isEmpty(details.focusWPR)) {
                    notification._focusWpr = details.focusWPR
                } else {
                    // Without a focusWPR in the DeepLinkDetails,
                    // use the current person's account id.
                    val accountId = SessionContext.loggedInUserHolder.getCurrentPerson()
                        ?.accountId
                        ?: ""
                    notification._focusWpr = accountId
                }
                onSuccess(
                    GetPushNotificationDetailsResponse(
                        notification
                    )
                )
            }
        }

        private fun passResponse(
            onSuccess: (GetPushNotificationDetailsResponse) -> Unit,
            response: GetPushNotificationDetailsResponse
        ) {
            onSuccess(response)
        }

        private fun passFailure(
            onFailure: (WebServiceFailedException) -> Unit,
            e: WebServiceFailedException
        ) {
            onFailure(e)
        }
    }

    /**
     * Contains details for a deep link that the push notification contains.
     * When present, we will try to extract information from these parameters
     */
    class DeepLinkDetails(
        var deepLinkUrl: String,
        var focusWPR: String,
        var flagged: Boolean
    ) : Serializable
}
