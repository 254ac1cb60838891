package edu.ralritor.mobile

import android.webkit.WebView
import android.widget.ListView
import android.widget.SearchView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import edu.ralritor.mobile.app.RushApplication
import java.util.concurrent.ConcurrentHashMap
import stubs.gateway.GatewayServer

/**
 * A signed-in user (gateway user jdoe) links Medicare on the Blue Button stand-in and reads the
 * claims, and compares GoodRx prices and opens a coupon. Each walk starts from the start path.
 */
@RunWith(PhoneRunner::class)
class MedicareJobsTest {
    private val bb = "edu.ralritor.mobile.ui.bluebutton."

    /** Each test is a fresh app process: no user is signed in yet (the session state is static). */
    @Before fun signedOut() {
        edu.ralritor.mobile.app.RushApplication.defaultConfig.apply { userLoggedIn = false; loggedInUserName = null; epiId = null; fhirId = null }
    }

    private var driver: AppDriver? = null

    /** The app's own logout, so that the next test starts as a new process would. */
    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    private fun loggedIn(): AppDriver {
        val d = AppDriver().also { driver = it }.start().settle().tap("I agree").tap("OK").tap("Log in")
            .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("#button_login")
        if (d.screen().contains("medical emergency, call 911")) d.tap("OK")
        return d
    }

    /** The beneficiary signs in on the stand-in's page shown in the web view, as the start command's submit: does; the page redirects with a code. */
    private fun signInOnMedicarePage(d: AppDriver) {
        d.submit("username" to "BBUser00001", "password" to "PW00001!")
    }

    @Test fun linkMedicareSearchAndOpenClaimsAndSeePatientInfo() {
        val d = loggedIn().tap("Billing & Records").tap("Medicare Records").tap("OK")
        signInOnMedicarePage(d)
        assertEquals(d.screen(), bb + "MyMedicareRecordsActivity", d.activity.javaClass.name)

        d.tap("Explanation of benefits")
        val list = d.activity.findViewById<ListView>(R.id.eob_details)!!
        assertEquals(d.screen(), 11, list.adapter.count)          // two pages of the beneficiary's claims
        d.activity.findViewById<SearchView>(R.id.bb_eob_search)!!.setQuery("pde", false)
        d.settle()
        assertEquals(d.screen(), 2, list.adapter.count)           // the two drug claims
        d.tap("pde--80000002")
        assertTrue(d.screen(), d.screen().contains("12.1 USD") && d.activity.javaClass.name == bb + "EOBDetailsActivity")

        d.back().back()
        d.tap("Patient information")
        assertTrue(d.screen(), d.screen().contains("Jane M Doe") && d.screen().contains("ID: -19990000000001"))
        // Turned, the screen is made anew and shows the loaded patient again.
        d.activity.recreate()
        assertTrue(d.settle().screen(), d.screen().contains("Jane M Doe") && d.activity.javaClass.name == bb + "PatientInfoActivity")
    }

    /** A drug claim has one identifier and no diagnosis: its claim number, diagnosis and payment groups open without a crash. */
    @Test fun aDrugClaimsDetailsOpenEveryGroup() {
        val d = loggedIn().tap("Billing & Records").tap("Medicare Records").tap("OK")
        signInOnMedicarePage(d)
        d.tap("Explanation of benefits").tap("pde--80000002")
        assertTrue(d.screen(), d.tap("Claim number").screen().contains("\"-80000002\""))
        d.tap("Diagnosis").tap("Payment details")
        assertTrue(d.screen(), d.activity.javaClass.name == bb + "EOBDetailsActivity" && d.screen().contains("\"USD 12.1\" #label_medicare_payment_amount_description"))
    }

    @Test fun claimsFilteredByClaimTypeKeepThePharmacyClaims() {
        val d = loggedIn().tap("Billing & Records").tap("Medicare Records").tap("OK")
        signInOnMedicarePage(d)
        d.tap("Explanation of benefits")
        shadowOf(d.activity).clickMenuItem(R.id.toolbar_action_filter)   // the claims screen's handler answers false after opening it
        d.settle().tap("Claim type").tap("#eob_filtering_claim_type_pharmacy").tap("#button_search_doc_search")
        assertEquals(d.screen(), 2, d.activity.findViewById<ListView>(R.id.eob_details)!!.adapter.count)
    }

    @Test fun downloadTheRecordsAsAReportAndOpenIt() {
        val d = loggedIn().tap("Billing & Records").tap("Medicare Records").tap("OK")
        signInOnMedicarePage(d)
        d.tap("Download records")
        val report = "Medicare_Download_" + SimpleDateFormat("MMM-dd-yy", Locale.US).format(Date())   // the saved file, listed by name
        assertEquals(d.screen(), bb + "DownloadRecordsActivity", d.activity.javaClass.name)
        d.tap(report)
        val web = d.activity.findViewById<WebView>(R.id.download_records_webView)
        val html = shadowOf(web).lastLoadDataWithBaseURL?.data.orEmpty()
        assertTrue(html, html.contains("Explanation of Benefits") && html.contains("pde--80000002"))
    }

    @Test fun goodRxPricesCheapestFirstAndTheCouponOfThePharmacy() {
        val d = loggedIn().tap("Medications").tap("Compare Drug Prices").tap("Lisinopril 10 MG Oral Tablet")
        val shown = d.screen()
        assertTrue(shown, shown.indexOf("Jewel-Osco") in 0 until shown.indexOf("Costco"))
        d.tap("Get coupon")
        val web = d.activity.findViewById<WebView>(R.id.coupon_webView)
        assertTrue(d.screen(), shadowOf(web).lastLoadDataWithBaseURL?.data.orEmpty().contains("Jewel-Osco"))
    }

    @Test fun shareRecordsRunsTheQueuedWorkThatSavesThemOnTheGateway() {
        // the phone runs queued work at once, made by the app's own worker factory (set before the app asks for WorkManager)
        val app = RuntimeEnvironment.getApplication() as RushApplication
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setWorkerFactory(app.myWorkerFactory)
            .setExecutor(SynchronousExecutor()).setTaskExecutor(SynchronousExecutor()).build())
        val d = loggedIn().tap("Billing & Records").tap("Medicare Records").tap("OK")
        signInOnMedicarePage(d)
        d.tap("Share records").tap("OK")
        val shared = GatewayServer.ensureStarted().state<MutableMap<String, String>>("cms.shared") { ConcurrentHashMap() }
        assertEquals(d.screen(), "-19990000000001", shared["E1000123"])
    }
}
