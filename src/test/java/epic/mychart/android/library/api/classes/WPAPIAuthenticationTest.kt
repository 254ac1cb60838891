/*
 * Exercises the portal library's public API end to end against a local portal server. It covers a
 * failed and then a successful login, the persons and alerts loaded afterwards, the first-time
 * login screen, a tapped push notification, and the idle timeout. Answers arrive asynchronously,
 * so each waiting step polls the main looper through await until a listener or callback has stored
 * its result. Session state persists between steps within a test, and logout after each test
 * clears it.
 */
package epic.mychart.android.library.api.classes

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.brivitra.patientengagement.authentication.login.activities.LoginActivity
import com.brivitra.patientengagement.authentication.login.utilities.LoginResultCode
import com.brivitra.patientengagement.onboarding.PreLoginActivity
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.api.interfaces.IWPPatient
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLoginListener
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.springboard.DeepLinkHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import edu.ralritor.mobile.PhoneRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Portal login, alerts, push and idle timeout through the public API, against the portal stand-in. */
@RunWith(PhoneRunner::class)
class WPAPIAuthenticationTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Holds the result code and data of the last login, set by the listener; it stays null until
     * the login answers.
     */
    private var result: Pair<Int, Intent?>? = null
    private val listener = object : IWPOnLoginListener {
        override fun getContext(): Context = this@WPAPIAuthenticationTest.context
        override fun getFragment(): Fragment? = null
        override fun getFragmentActivity(): FragmentActivity? = null
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, deepLink: IWPDeepLink?) {
            result = resultCode to data
        }
    }

    /**
     * Alternates between running queued main-looper work and sleeping 20 ms, for up to 10 seconds.
     * It then fails with "timed out" if done still does not hold.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    /**
     * Clears the earlier result first, so a previous login's answer cannot end the wait
     * immediately.
     */
    private fun login(password: String): Pair<Int, Intent?> {
        result = null
        WPAPIAuthentication.login(listener, "jdoe", password, 3)
        await { result != null }
        return result!!
    }

    @Before fun start() {
        // Starts the shared local portal server if it is not already running, since every login
        // here goes to it.
        stubs.portal.PortalServer.ensureStarted()
    }

    /**
     * Logs out after each test, so the next one starts without a session.
     */
    @After fun end() = WPAPIAuthentication.logout(null)

    @Test fun wrongPasswordGivesTheLibrarysErrorThenLoginLoadsPeopleAndAlerts() {
        val failed = login("wrong")
        assertEquals(Activity.RESULT_CANCELED, failed.first)
        // The cancelled result carries a login result code in its intent, and the user-facing
        // error message is built from that code.
        assertEquals(LoginResultCode.USERNAME_PASSWORD_FAILED, LoginResultCode.fromIntent(failed.second))
        assertEquals("The username or password you entered is incorrect.",
            LoginResultCode.fromIntent(failed.second).getErrorMessage(context, null, failed.second))

        // With the accepted password, the status becomes fully authenticated and the account's two
        // persons load, with the first one current.
        assertEquals(Activity.RESULT_OK, login("Rush-2024").first)
        assertEquals(WPAPIAuthenticationStatus.FULLY_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus())
        val people = WPAPIPersonManager.getPersonList()
        assertEquals(listOf("Jane Doe", "Tommy Doe"), people.map { it.fullname })
        assertEquals("Jane Doe", WPAPIPersonManager.getCurrentPerson()!!.fullname)
        WPAPIPersonManager.setCurrentPerson(context, people[1])
        // Setting the current person through the API also changes the patient seen by
        // SessionContext.
        assertEquals("Tommy Doe", SessionContext.getCurrentPatient()!!.fullname)

        var alerts: List<IWPAlert>? = null
        // Alerts for both persons come back through one callback, and any failure fails the test.
        WPAPIAlerts.getAlertsForPatients(context, people.map { it as IWPPatient }, object : WPAPIAlerts.IWPAlertsCallback {
            override fun onAlertsReceived(received: MutableList<IWPAlert>) { alerts = received }
            override fun onAlertsFailed(patient: IWPPatient, error: WPAPIError) = throw AssertionError(error.message)
        })
        await { alerts != null }
        // There are four alerts in all. The first person has three, so the fourth, a new-letters
        // alert, belongs to the second person.
        assertEquals(4, alerts!!.size)
        assertTrue(alerts!![0] is IWPNewMessagesAlert)
        assertTrue(alerts!![3] is IWPNewLettersAlert && alerts!![3].patient == people[1])
        assertEquals(3, (people[0] as IWPPatient).alerts.size)
        // A new-messages alert opens the messages screen.
        assertEquals("epic.mychart.android.library.messages.MessagesActivity",
            WPAPIAlerts.getActivityIntent(context, alerts!![0])!!.component!!.className)
    }

    /** A first-time user's login screen opens the onboarding for its answer, so that the organisation is read again after it. */
    @Test fun theLoginScreenOpensTheOnboardingForItsAnswer() {
        // setup() runs the login activity through to resume, and the test checks the next activity
        // it started for a result.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val onboarding = shadowOf(login).nextStartedActivityForResult
        assertEquals(PreLoginActivity::class.java.name, onboarding.intent.component!!.className)
        assertEquals(1, onboarding.requestCode)
    }

    @Test fun tappedPushOpensItsTargetForItsPatient() {
        val service = Robolectric.buildService(WPAPIFirebaseMessagingService::class.java).get()
        // The push payload is JSON in the "payload" data field, holding the alert text, a customer
        // id and a notification id.
        service.onMessageReceived(RemoteMessage.Builder("portal").addData("payload",
            """{"alert":"New result","customerID":"MyChart-1001","notificationID":"PN-502"}""").build())
        // Exactly one notification is posted, and its content intent carries the notification id
        // under DeepLinkHomeActivity's extra.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("PN-502", shadowOf(posted.contentIntent).savedIntent.getStringExtra(DeepLinkHomeActivity.EXTRA_PUSH_NOTIFICATION_ID))

        // The tap is simulated with makePushIntent, after logging in.
        login("Rush-2024")
        val tap = DeepLinkHomeActivity.makePushIntent(context, "PN-502")
        val activity = Robolectric.buildActivity(DeepLinkHomeActivity::class.java, tap).create().get()
        // The deep-link activity finishes once it has handled the push. By then the current person
        // has switched to the second one, and the test results page at the server URL has been
        // opened.
        await { activity.isFinishing }
        assertEquals("Tommy Doe", WPAPIPersonManager.getCurrentPerson()!!.fullname)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PortalClient.getServerUrl(context) + "/app/testresults", opened.getStringExtra("titled web url"))
    }

    @Test fun idleTimeoutLogsOutAndOpensTheHostsScreen() {
        // The idle timeout needs the application initialised and an activity class to open when it
        // fires.
        WPAPIApplication.initializeApplication(RuntimeEnvironment.getApplication())
        WPAPIApplication.getApplication()!!.setIdleTimeoutActivityClass(DeepLinkHomeActivity::class.java)
        login("Rush-2024")
        WPAPIIdleTimer.resetTimer()
        // Advances the main looper one second past the default timeout, counted from the timer
        // reset.
        shadowOf(Looper.getMainLooper()).idleFor(PortalIdleTimer.DEFAULT_TIMEOUT_MILLIS + 1000, TimeUnit.MILLISECONDS)
        // The timeout ends the session: the status returns to not authenticated, the person list
        // empties, and the host's chosen activity is started.
        assertEquals(WPAPIAuthenticationStatus.NOT_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus())
        assertTrue(WPAPIPersonManager.getPersonList().isEmpty())
        assertEquals(DeepLinkHomeActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
