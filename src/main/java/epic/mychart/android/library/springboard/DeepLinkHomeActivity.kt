/*
 * Turns an incoming deep link URL or push notification id into the screen it points to, then
 * always finishes itself. A push id is first exchanged with the portal for a link and a person id,
 * and both paths meet in open. open parks the link in the static pendingDeepLink slot when the
 * user is not fully signed in, otherwise switches to the named person and launches the intent
 * WPAPIActivity builds. A failure at any step ends in a toast and finish.
 */
package epic.mychart.android.library.springboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.google.gson.Gson

import epic.mychart.android.library.R
import epic.mychart.android.library.api.classes.PortalClient
import epic.mychart.android.library.api.classes.WPAPIActivity
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.classes.WPAPIUserManager
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.api.interfaces.WPAPIDeepLinkOption
import epic.mychart.android.library.pushnotifications.GetPushNotificationDetailsResponse

import org.json.JSONObject

import java.io.IOException

/**
 * Opens the screen a deep link or a tapped push notification leads to. For a push notification
 * the portal is asked for its details (link and person) first. The person the link names becomes
 * current, then the feature opens if that person may open it. Before login the link is kept
 * ([pendingDeepLink]) and the app's start screen opens instead; the login hands it to the host.
 */
class DeepLinkHomeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_DEEP_LINK_URL)
        val pushId = intent.getStringExtra(EXTRA_PUSH_NOTIFICATION_ID)
        // A URL extra wins over a push id when both are present; with neither, the activity closes
        // without showing anything.
        when {
            !url.isNullOrEmpty() -> open(url, intent.getStringExtra(EXTRA_PERSON_ID))
            !pushId.isNullOrEmpty() -> loadPushDetails(pushId)
            else -> finish()
        }
    }

    private fun loadPushDetails(notificationId: String) {
        PortalClient.post(this, "pushnotification/details", JSONObject().put("NotificationId", notificationId),
            object : PortalClient.Callback {
                override fun onResponse(httpCode: Int, body: JSONObject) {
                    // Any status other than 200, or a body Gson maps to null, leaves the
                    // notification null and ends in the unknown-error toast.
                    val notification = if (httpCode == 200) {
                        Gson().fromJson(body.toString(), GetPushNotificationDetailsResponse::class.java)?.pushNotification
                    } else null
                    val link = notification?.deepLinkUrl
                    if (link.isNullOrEmpty()) {
                        fail(getString(R.string.wp_generic_unknownerror))
                    } else {
                        // The notification's focusWpr serves as the person id, matched the same
                        // way as EXTRA_PERSON_ID.
                        open(link, notification?.focusWpr)
                    }
                }

                override fun onFailure(error: IOException) {
                    fail(getString(R.string.wp_generic_networkerror))
                }
            })
    }

    private fun open(url: String, personId: String?) {
        // Any status short of fully authenticated stores the link, replacing any link already
        // waiting. If the package has no launch intent, the activity only finishes.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
            pendingDeepLink = PendingDeepLink(url, personId)
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
            finish()
            return
        }
        if (!personId.isNullOrEmpty()) {
            // The first person whose accountId or identifier matches becomes current. With no
            // match the current person stays and the link opens for them.
            WPAPIPersonManager.getPersonList().firstOrNull { it.accountId == personId || it.identifier == personId }
                ?.let { WPAPIPersonManager.setCurrentPerson(this, it) }
        }
        val target = WPAPIActivity.makeIntentForActivity(url, this)
        if (target == null) {
            // The access result only picks the message: MISSING_SECURITY gives the feature-failed
            // text, and every other case gives the unknown error.
            val access = WPAPIActivity.accessResultForActivity(url, WPAPIPersonManager.getCurrentPerson())
            fail(getString(if (access == WPAPIAccessResult.MISSING_SECURITY) R.string.wp_login_feature_failed else R.string.wp_generic_unknownerror))
            return
        }
        startActivity(target)
        finish()
    }

    private fun fail(message: String) {
        // The toast uses the application context because this activity finishes right after
        // showing it.
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * A link kept until the user has logged in.
     */
    class PendingDeepLink(override val url: String, private val personId: String?) : IWPDeepLink {
        /**
         * This is looked up on each read, so it stays null until the person list holds a matching
         * person, for example before login completes.
         */
        override val person: IWPPerson?
            get() = WPAPIPersonManager.getPersonList().firstOrNull { it.accountId == personId || it.identifier == personId }

        override val apiActivity: WPAPIActivityIdentifier
            get() = throw UnsupportedOperationException("A pending link is opened by its url")

        /**
         * The person-switch option is offered only when a person id was kept with the link.
         */
        override fun getOptions(): Set<WPAPIDeepLinkOption> =
            if (personId.isNullOrEmpty()) emptySet() else setOf(WPAPIDeepLinkOption.SwitchPersonContext)
    }

    companion object {
        const val EXTRA_DEEP_LINK = "epic.mychart.android.library.springboard.DeepLinkHomeActivity#EXTRA_DEEP_LINK"
        const val EXTRA_DEEP_LINK_URL = "epic.mychart.android.library.springboard.DeepLinkHomeActivity#EXTRA_DEEP_LINK_URL"
        const val EXTRA_PERSON_ID = "epic.mychart.android.library.springboard.DeepLinkHomeActivity#EXTRA_PERSON_ID"
        const val EXTRA_PUSH_NOTIFICATION_ID = "epic.mychart.android.library.springboard.DeepLinkHomeActivity#EXTRA_PUSH_NOTIFICATION_ID"

        /**
         * The link waiting for a login, if any; reading it clears it.
         */
        @JvmStatic
        var pendingDeepLink: PendingDeepLink? = null
            get() = field.also { field = null }

        @JvmStatic
        fun makeDeepLinkIntent(context: Context, url: String): Intent =
            Intent(context, DeepLinkHomeActivity::class.java).putExtra(EXTRA_DEEP_LINK_URL, url)

        @JvmStatic
        fun makePushIntent(context: Context, notificationId: String): Intent =
            Intent(context, DeepLinkHomeActivity::class.java)
                .putExtra(EXTRA_PUSH_NOTIFICATION_ID, notificationId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
