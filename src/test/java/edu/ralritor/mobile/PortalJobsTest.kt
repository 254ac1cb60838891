package edu.ralritor.mobile

import android.net.ConnectivityManager
import android.net.Uri
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs
import com.brivitra.patientengagement.core.session.ContextProvider
import epic.mychart.android.library.customactivities.TitledWebViewActivity
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.api.classes.WPAPIUserManager
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Portal screens and alerts opened from the logged-in home. */
@RunWith(PhoneRunner::class)
class PortalJobsTest {
    /**
     * Filled in by `loggedInHome`, or directly by a test that logs in another way; it stays null
     * only if a test never builds a driver.
     */
    private var driver: AppDriver? = null

    /**
     * Ends each test's portal session, using the activity the driver reached last.
     */
    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    /**
     * `also` stores the driver before `loggedInHome()` runs, so the logout still has it if logging
     * in fails partway.
     */
    private fun loggedInHome(): AppDriver = AppDriver().also { driver = it }.loggedInHome()

    /**
     * Passes the screen dump as the assertion message, so a failure shows what was on screen
     * instead of the expected full class name.
     */
    private fun AppDriver.assertOn(name: String) = assertEquals(screen(), name, activity.javaClass.name)

    /** With the phone online (its network reaches the internet: the web view checks before it signs in), Test Results' page and its link to [orderId]'s result. */
    private fun AppDriver.resultLink(orderId: String): Pair<WebView, String> {
        val network = activity.getSystemService(ConnectivityManager::class.java)!!
        // Replaces the active network's capabilities with a fresh set that holds only INTERNET.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            Shadow.extract<ShadowNetworkCapabilities>(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        tap("Test Results")
        val results = webView(activity.window.decorView)!!
        val link = Regex("href=\"(epichttp://testresults\\?orderId=$orderId[^\"]*)\"").find(java.net.URL(shadowOf(results).lastLoadedUrl).readText())!!
        // Turns HTML-escaped ampersands back into plain ones, so "TR101&amp;x=1" becomes
        // "TR101&x=1", the link a web view would hand to its client.
        return results to link.groupValues[1].replace("&amp;", "&")
    }

    @Test fun testResultsOpenThePortalPageSignedInForThePatient() {
        val d = loggedInHome().tap("Test Results")
        d.assertOn("epic.mychart.android.library.customactivities.TitledWebViewActivity")
        val url = shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl
        // The token query parameter is how the page is signed in for the session.
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/app/testresults?token="))
        // `readText` makes a real GET to the local portal server, and the server answers for the
        // patient tied to the token.
        val page = java.net.URL(url).readText()
        assertTrue(page, page.contains("<h1>Jane Doe</h1>"))
    }

    /** A file the user downloads is asked for with their portal token only from the portal's own host. */
    @Test fun aDownloadCarriesTheUsersTokenOnlyToThePortalsHost() {
        val d = loggedInHome()
        // Builds a PDF download request for the given URL and keeps only its Authorization
        // headers.
        fun authorization(url: String) = shadowOf(FileDownloadArgs(Uri.parse(url), null, null, "application/pdf", 1)
            .getDownloadRequest(d.activity, ContextProvider.get().context)).requestHeaders.filter { it.first == "Authorization" }
        assertEquals(1, authorization("http://127.0.0.1:18081/MyChart/files/report.pdf").size)
        // The same request sent to another host gets no token header.
        assertEquals(0, authorization("http://files.example/report.pdf").size)
    }

    @Test fun theNotificationDrawerListsTheAlertsAndOpensTheirFeature() {
        val d = loggedInHome().tap("#notification_view")
        // The drawer's list adapter holds the four alerts the portal returns.
        assertEquals(4, d.activity.findViewById<ListView>(R.id.list_notification_home)!!.adapter.count)
        d.tap("You have 2 new messages.").assertOn("epic.mychart.android.library.messages.MessagesActivity")
    }

    @Test fun messagesOpenTheMessagesScreen() {
        val d = loggedInHome().tap("Medical Advice").tap("Messages")
        d.assertOn("epic.mychart.android.library.messages.MessagesActivity")
    }

    @Test fun myMedicationsOpenTheMedicationsList() {
        val d = loggedInHome().tap("Medications").tap("My Medications")
        d.assertOn("epic.mychart.android.library.medications.MedicationsActivity")
    }

    @Test fun aPortalPushOpensItsFeatureForItsPatient() {
        // Notification permission must be granted before a push can be shown.
        val d = loggedInHome().act("settings:notifications").allow()
            .act("""push:payload={"alert":"Tommy has a new test result.","notificationID":"PN-502"}""")
        // The alert text appears quoted in the screen dump once the push is posted.
        assertTrue(d.screen(), d.screen().contains("\" \"Tommy has a new test result.\"\n"))
        d.act("notification:Tommy has a new test result").assertOn("epic.mychart.android.library.customactivities.TitledWebViewActivity")
        val page = java.net.URL(shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl).readText()
        assertTrue(page, page.contains("<h1>Tommy Doe</h1>"))
    }

    @Test fun idleTimeoutLogsOutAndReturnsHome() {
        val d = loggedInHome().tap("Medications").tap("My Medications")
        // Advances the main looper by 15 minutes, which runs the delayed tasks due in that time,
        // the idle timeout among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        // `settle` lets the resulting activity changes finish before the check.
        d.settle().assertOn("edu.ralritor.mobile.ui.home.HomeActivity")
        assertEquals(WPAPIAuthenticationStatus.NOT_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus())
    }

    /** A result the portal shows as its own page in the app's web view: the report the page offers downloads and opens in the file viewer. */
    @Test fun aResultsReportDownloadedFromItsPortalPageOpensInTheFileViewer() {
        val d = loggedInHome()
        val (results, link) = d.resultLink("TR101")
        (d.activity as TitledWebViewActivity).handleUrlLoading(results, link)
        // The result link opens the native detail screen, which shows the result's page in its own
        // web view.
        d.settle().assertOn("epic.mychart.android.library.testresults.TestResultDetailActivity")
        val detail = webView(d.activity.window.decorView)!!
        val page = java.net.URL(shadowOf(detail).lastLoadedUrl).readText()
        assertTrue(page, page.contains("<h1>Lipid panel</h1>"))
        // The report link tapped: the web view asks the app's client where it leads.
        val report = Uri.parse(Regex("href=\"([^\"]+)\">Download the report").find(page)!!.groupValues[1])
        // `gesture = true` makes the navigation count as a user tap.
        follow(detail, report, gesture = true)
        d.settle().assertOn("com.brivitra.patientengagement.core.file.FileViewActivity")
        // The file viewer's title is the downloaded file's name.
        assertEquals("ORD101.pdf", d.activity.title.toString())
        // Back on the page, its link to an outside site asks before leaving the app, then hands the link to another app.
        d.back().assertOn("epic.mychart.android.library.testresults.TestResultDetailActivity")
        val education = Uri.parse(Regex("href=\"([^\"]+)\">About this test").find(page)!!.groupValues[1])
        follow(webView(d.activity.window.decorView)!!, education, gesture = true)
        // "Yes" answers the prompt that asks before leaving the app.
        d.settle().tap("Yes")
        // `outside` records the intents handed to other apps, and the last one must carry the
        // education link.
        assertEquals(education, d.outside.last().data)
    }

    /** A user the portal lets print (msmith: MOBILEPRINTING) gets the print onboarding the first time a result's page opens; Print hands the page to the phone's print service. */
    @Test fun aResultsPortalPageOffersPrintAfterTheFirstTimeOnboarding() {
        // Logs in as a different user than `loggedInHome`, one the portal allows to print, passing
        // the agreement, the login form and the prompts after it.
        val d = AppDriver().also { driver = it }.start().settle().tap("I agree").tap("OK").tap("Log in")
            .type("#edittext_login_username", "msmith").type("#edittext_login_pass", "Smith-Pass-9").tap("Log in")
            .tap("Skip").tap("OK")
        val (results, link) = d.resultLink("TR401")
        (d.activity as TitledWebViewActivity).handleUrlLoading(results, link)
        // The first time, the print onboarding is shown before the result page.
        d.settle().assertOn("epic.mychart.android.library.components.ComponentActivity")
        d.tap("Got it").assertOn("epic.mychart.android.library.testresults.TestResultDetailActivity")
        // The page's options menu offers Print once the onboarding has been dismissed.
        assertTrue(d.screen(), shadowOf(d.activity).optionsMenu.findItem(R.id.wp_mychartweb_print).isVisible)
        d.menu("#wp_mychartweb_print")
        assertNull(ShadowToast.getTextOfLatestToast())
        // Robolectric's PrintManager has no print service; its log line shows the page did reach
        // it, and no toast appears.
        assertTrue(ShadowLog.getLogsForTag("PrintManager").any { it.msg.contains("print not available") })
        // Seen once: the page opened again shows no onboarding.
        d.back().assertOn("epic.mychart.android.library.customactivities.TitledWebViewActivity")
        (d.activity as TitledWebViewActivity).handleUrlLoading(webView(d.activity.window.decorView)!!, link)
        // The second time, the link opens the result page directly.
        d.settle().assertOn("epic.mychart.android.library.testresults.TestResultDetailActivity")
    }
}
