/*
 * Robolectric tests that drive the app through AppDriver from launch. Each accepts the agreement,
 * continues as a guest or logs in, then taps through the home's submenus, drawer and cards,
 * asserting which activity is in front, which URL a web view loaded and what text the screen
 * shows. Portal pages are checked by fetching the loaded URL over HTTP and matching its title and
 * patient heading. A signed-in driver is kept in signedIn, so the @After hook logs out through the
 * portal library and the next test starts signed out.
 */
package edu.ralritor.mobile

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The guest and the logged-in home, their submenus, drawer, info pages and favourites, walked from the program's start. */
@RunWith(PhoneRunner::class)
class HomeJobsTest {
    /**
     * assertOn prefixes short names with this package, so "home.HomeActivity" is compared with the
     * activity's full class name.
     */
    private val ui = "edu.ralritor.mobile.ui."

    /**
     * Settles once after launch, then taps the agreement, its OK, the guest choice and the OK
     * after it. It ends by asserting HomeActivity, so a changed start-up flow fails here, before
     * any test body runs.
     */
    private fun guestHome() = AppDriver().start().settle()
        .tap("I agree").tap("OK").tap("Continue as a guest").tap("OK").also { it.assertOn("home.HomeActivity") }

    /**
     * Returns the driver through also so calls can chain. The screen text is the assert message,
     * so a failure prints what was visible.
     */
    private fun AppDriver.assertOn(name: String) = also { assertEquals(screen(), ui + name, activity.javaClass.name) }

    /**
     * The last URL the Robolectric shadow recorded for that web view, or null if none loaded. The
     * !! throws when the id is not in the current activity.
     */
    private fun AppDriver.url(id: Int) = shadowOf(activity.findViewById<WebView>(id)!!).lastLoadedUrl

    /**
     * Stays null for guest tests, so logOut does nothing for them.
     */
    private var signedIn: AppDriver? = null

    /** The app's own logout, so that the next test starts as a new process would. */
    @After fun logOut() { signedIn?.let { WPAPIAuthentication.logout(it.activity) } }

    /** jdoe's home after logging in. */
    private fun logIn(d: AppDriver): AppDriver {
        // Precondition: the driver is already on the login screen.
        d.type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("#button_login")
        // nav_notification_home exists only once the home is inflated. One extra settle gives a
        // slow login time to finish; if the view is still missing, the !! below throws.
        if (d.activity.findViewById<View>(R.id.nav_notification_home) == null) d.settle() // a slow login is still on its way
        // The user closes the alerts drawer that opens by itself after logging in, then the start-up notices.
        (d.activity.findViewById<View>(R.id.nav_notification_home)!!.parent as DrawerLayout).closeDrawer(GravityCompat.END, false)
        // Dialogs appear in the screen text marked "-- dialog". Each pass settles, then dismisses
        // one start-up notice with OK until none remain.
        while (d.settle().screen().contains("-- dialog")) d.tap("OK")
        // Records the driver before asserting the home, so logOut still runs if the assertion
        // fails.
        return d.also { signedIn = it; it.assertOn("home.HomeActivity") }
    }

    /**
     * A fresh start that accepts the agreement, then goes to the login screen.
     */
    private fun loggedInHome() = logIn(AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in"))

    /**
     * Collects depth-first, in child order, the text of every TextView under v, including
     * subclasses such as buttons. Views that are neither a TextView nor a group add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The favourites grid's texts, used to check whether a menu title is among the favourites.
     */
    private fun AppDriver.favorites() = texts(activity.findViewById(R.id.favorites_grid_view)!!)

    @Test fun guestHomeShowsMenuAndNewsAndASubmenuOpensItsScreens() {
        val d = guestHome()
        // A guest sees every news card, not only the first.
        assertTrue(d.screen(), d.screen().contains("News & Social") && d.screen().contains("See a doctor by video, 24/7")
            && d.screen().contains("Check your ER wait time"))
        // An empty list is expected: once the home has loaded, no loading indicator remains.
        assertEquals(d.screen(), emptyList<String>(), loadersShown(d.activity)) // the loaded home shows no loading circle

        d.tap("News & Social").assertOn("home.HomeSubmenuActivity")
        assertTrue(d.screen(), d.screen().contains("Social Media") && d.screen().contains("Donate"))
        d.tap("Social Media").assertOn("social.SocialMenuActivity")
        d.tap("#image_social_menu_instagram").assertOn("social.SocialWebViewActivity")
        assertEquals(d.activity.getString(R.string.rush_instagram_url), d.url(R.id.webView_social))
        // The first back leaves the web page for the social menu; the second back below returns to
        // the News & Social submenu, where Donate is listed.
        d.back()
        d.back().tap("Donate").assertOn("donate.DonateActivity")
        assertEquals(d.activity.getString(R.string.giving_url), d.url(R.id.webView_donate))

        // Two backs from DonateActivity reach the home, then a different submenu is opened.
        d.back().back().tap("Location and directions").tap("Locations").assertOn("directions.LocationsActivity")
    }

    @Test fun drawerOpensAboutUsFromItsAssetAndTheLocationsPage() {
        val d = guestHome().tap("#menu").tap("About Us")
        d.assertOn("about.AboutUsActivity")
        assertEquals("file:///android_asset/about_us.html", d.url(R.id.webView_aboutus))
        // Reads the packaged asset directly, confirming that the file the web view points at
        // exists and holds the page.
        assertTrue(d.activity.assets.open("about_us.html").bufferedReader().readText().contains("About Us"))

        d.back().tap("#menu").tap("Directions").assertOn("locationsanddirections.LocationsAndDirectionsActivity")
    }

    @Test fun aGuestIsAskedToLogInForLoginOnlyItemsAndAnItemUnderMaintenanceOnlySaysSo() {
        val d = guestHome().tap("Billing & Records").tap("Pay My Bill")
        d.assertOn("home.HomeSubmenuActivity")
        val login = d.activity.getString(R.string.login_required_message)
        // A login-only item keeps the guest on the submenu and shows the login-required dialog.
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(login))

        // Drug prices are the signed-in patient's medications' prices.
        d.back().back().tap("Medications").tap("Compare Drug Prices").assertOn("home.HomeSubmenuActivity")
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(login))

        // A home card rather than a submenu item, so the guest stays on HomeActivity.
        d.back().back().tap("See a doctor by video, 24/7").assertOn("home.HomeActivity")
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(login))

        // Portal appointments first show the calendar, camera and microphone notices, one at a time.
        d.back().tap("Appointments").tap("My Appointments")
        // The three notices must appear in this order, each OK revealing the next; only after the
        // last one does the login dialog show.
        for (notice in listOf(R.string.mychart_requires_calendar, R.string.mychart_requires_camera, R.string.mychart_requires_audio)) {
            assertTrue(d.screen(), d.screen().contains(d.activity.getString(notice)))
            d.tap("OK")
        }
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(login))

        d.back().back().tap("Location and directions").tap("Indoor Maps").assertOn("home.HomeSubmenuActivity")
        // This item shows only its maintenance message, and no activity is opened.
        assertTrue(d.screen(), d.screen().contains("Indoor Maps are under maintenance. Please try again later."))
    }

    @Test fun healthMapOpensTheIllnessMap() {
        val d = guestHome().tap("My Health").tap("Health Map")
        d.assertOn("healthmap.HealthMapActivity")
        assertEquals("https://www.healthmap.org", d.url(R.id.webView_healthmap))
    }

    @Test fun favouritesEditedOnTheHomeAreKeptAfterLoggingInAgain() {
        val d = loggedInHome().tap("Edit")
        d.assertOn("home.EditFavoriteMenuActivity")
        val menu = d.activity.findViewById<ExpandableListView>(R.id.expandable_home_menu)!!
        // Re-queried on each call because the list recycles its rows, and only the rows currently
        // laid out are children.
        fun testResults() = (0 until menu.childCount).map { menu.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_home_menu_title)?.text == "Test Results" }
        // The list is longer than the screen: the user scrolls it down to Test Results.
        repeat(5) { if (testResults() == null) { menu.scrollListBy(menu.height / 2); d.settle() } }
        // The !! fails the test if five half-screen scrolls never brought Test Results into view.
        val row = testResults()!!
        // Clicks that row's add-to-favourites control directly.
        row.findViewById<View>(R.id.tv_add_fav_menu)!!.performClick()
        // The settle lets the change apply before back returns to the home.
        d.settle().back().assertOn("home.HomeActivity")
        // The edited favourites show, and so do the appointment cards.
        assertTrue(d.screen(), d.favorites().contains("Test Results") && d.screen().contains("\"Ralritor Internal Medicine\" #facility"))

        // The new start goes straight to Log in, with no agreement taps, so the agreement accepted
        // earlier is not asked again.
        WPAPIAuthentication.logout(d.activity)
        val again = logIn(AppDriver().start().settle().tap("Log in"))
        // The favourite added before logging out is still there after the new login.
        assertTrue(again.screen(), again.favorites().contains("Test Results"))
    }

    @Test fun loggedInTheNewsOpensFromOneCardToAll() {
        val d = loggedInHome()
        assertTrue(d.screen(), !d.screen().contains("Check your ER wait time"))
        // Signed in, only the first news card shows at first; this control expands the list to
        // every card.
        d.tap("#tv_expand_new_from_rush")
        assertTrue(d.screen(), d.screen().contains("Check your ER wait time"))
    }

    @Test fun goalsOpenThePortalsGoalsPage() {
        val d = loggedInHome().tap("Goals")
        d.assertOn("goals.GoalsActivity")
        // The URL is read from the web view found under the goals container.
        assertEquals("http://127.0.0.1:18081/MyChart/app/goals", shadowOf(webView(d.activity.findViewById(R.id.goals_container)!!)!!).lastLoadedUrl)
    }

    /** The portal page a titled web view of the portal library shows. */
    private fun AppDriver.portalPage(): String {
        assertEquals(screen(), "epic.mychart.android.library.customactivities.TitledWebViewActivity", activity.javaClass.name)
        // The portal page is the intent extra "titled web url". The !! fails the test when the
        // extra is absent.
        return activity.intent.getStringExtra("titled web url")!!
    }

    /** The page the screen's web view loaded, as the portal stand-in serves it. */
    private fun AppDriver.shownPage(): String = java.net.URL(shadowOf(webView(activity.window.decorView)!!).lastLoadedUrl).readText()

    /** The page is the portal's page of [mode] for jdoe. */
    private fun assertPortalPage(mode: String, page: String) =
        assertTrue(page, page.contains("<title>$mode</title>") && page.contains("<h1>Jane Doe</h1>"))

    @Test fun payMyBillOpensTheBillingHubWithTheOtherBillingPortalAndThePortalsBilling() {
        val d = loggedInHome().tap("Billing & Records").tap("Pay My Bill")
        d.assertOn("billing.RushCopleyBillingActivity")
        // #hdr2 opens the app's own web view activity, whose intent carries the other billing
        // portal's URL as page_url.
        assertEquals(d.screen(), "edu.ralritor.mobile.util.WebViewUtilActivity", d.tap("#hdr2").activity.javaClass.name)
        assertEquals("https://billing-portal.example/login", d.activity.intent.getStringExtra("page_url"))
        // The first back returns to the billing hub; #hdr1 then opens the portal's billing page in
        // the library's titled web view.
        assertTrue(d.back().tap("#hdr1").portalPage().contains("/app/billing"))
        assertPortalPage("billing", d.shownPage())
        // The submenu's own entry for the other billing portal opens it in the app's web view, titled by the item.
        d.back().back().tap("Partner Hospital Billing")
        assertEquals("https://billing-portal.example/login", d.activity.intent.getStringExtra("page_url"))
        // The submenu's own entry passes its label as page_title.
        assertEquals(d.screen(), "Partner Hospital Billing", d.activity.intent.getStringExtra("page_title"))
    }

    @Test fun billingInsuranceShowsTheGatewaysPlansAndCoverageDetailsThePortalsCoverages() {
        val d = loggedInHome().tap("Billing & Records").tap("Insurance").assertOn("insurance.InsuranceDetailsActivity")
        assertTrue(d.screen(), d.screen().contains("Medicare Part A and B"))
        d.back().tap("Coverage Details")
        // Coverage Details opens the portal library's insurance activity, not an activity of the
        // app.
        assertEquals(d.screen(), "epic.mychart.android.library.insurance.InsuranceActivity", d.activity.javaClass.name)
        assertTrue(d.screen(), d.screen().contains("Midwest Dental Basic"))
    }

    /** rsmith's portal grants no billing features: Financial Assistance shows the app's error, Referrals its notice. */
    @Test fun billingPortalItemsTheUserIsNotGrantedSaySo() {
        // The second test account's credentials. The driver is stored for logOut once the login
        // has finished.
        val d = AppDriver().loggedInHome("rsmith", "Welcome2!").also { signedIn = it }.tap("Billing & Records").tap("Financial Assistance")
        // The expected error is the app's generic portal error, formatted with the helpline number
        // string.
        val error = d.activity.getString(R.string.mychart_generic_error, d.activity.getString(R.string.rush_helpline_number))
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(error))
        d.tap("OK").tap("Referrals").assertOn("home.HomeSubmenuActivity")
        // The refusal shows as a toast, and the screen stays on the submenu.
        assertEquals("Missing security for Billing Referrals", ShadowToast.getTextOfLatestToast())
    }

    @Test fun eVisitOpensItsPortalPage() {
        val d = loggedInHome().tap("Virtual Care").tap("E-Visit")
        assertTrue(d.portalPage().contains("/app/evisit"))
        assertPortalPage("evisit", d.shownPage())
    }

    @Test fun lettersOpenTheirPortalPage() {
        val d = loggedInHome().tap("My Health").tap("Letters")
        assertTrue(d.portalPage().contains("/app/letters"))
        assertPortalPage("letters", d.shownPage())
    }

    @Test fun theLettersAlertOfTheNotificationDrawerOpensTheLettersPage() {
        val d = loggedInHome().tap("#notification_view")
        val list = d.activity.findViewById<ListView>(R.id.list_notification_home)!!
        // Picks the first alert that is a new-letters alert with this display text. first throws
        // if no alert matches.
        val letters = (0 until list.adapter.count).first { list.adapter.getItem(it).let { a -> a is IWPNewLettersAlert && a.getDisplayString(d.activity) == "You have a new letter." } }
        // Clicks that row, passing its position as the item id.
        list.performItemClick(null, letters, letters.toLong())
        d.settle().portalPage()
        assertPortalPage("letters", d.shownPage())
    }

    @Test fun aLettersAlertThePortalDoesNotOpenShowsTheAppsLettersScreen() {
        val d = loggedInHome().tap("#notification_view")
        val list = d.activity.findViewById<ListView>(R.id.list_notification_home)!!
        // Tommy's portal grants no letters: the app shows its own letters screen with his letters page.
        val tommys = (0 until list.adapter.count).first { (list.adapter.getItem(it) as IWPAlert).getDisplayString(d.activity).startsWith("Tommy") }
        list.performItemClick(null, tommys, tommys.toLong())
        // When the portal does not grant letters, the app's own letters screen opens instead,
        // showing that person's letters page.
        d.settle().assertOn("home.LetterNotificationActivity")
        val page = d.shownPage()
        assertTrue(page, page.contains("<title>letters</title>") && page.contains("<h1>Tommy Doe</h1>"))
    }

    /** The portal entries of the submenus and cards that no other test opens: each opens its page, and back leaves it at once. */
    @Test fun theOtherPortalEntriesOfTheSubmenusOpenTheirPages() {
        // Each pair below starts and ends on the home screen.
        val d = loggedInHome()
        val shown = listOf("Appointments" to "Questionnaires", "Virtual Care" to "On-Demand Video Visit",
            "Medical Advice" to "Symptom Checker",
            "Billing & Records" to "Share Everywhere", "My Health" to "Health Reminders",
            "Billing & Records" to "Financial Assistance", "Billing & Records" to "Referrals").map { (submenu, item) ->
            d.tap(submenu).tap(item).portalPage()
            // The page is fetched over HTTP from the URL the shown web view loaded.
            val page = d.shownPage()
            assertTrue(page, page.contains("<h1>Jane Doe</h1>"))
            // Back closes the portal page, and a second back leaves the submenu, so the next pair
            // starts from the home.
            d.back().assertOn("home.HomeSubmenuActivity").back()
            Regex("<title>(.*)</title>").find(page)!!.groupValues[1]
        }
        assertEquals(listOf("questionnaires", "ondemandvideovisit", "symptomchecker", "shareeverywhere", "todo", "financialassistance", "referrals"), shown)
        // Estimates opens its portal page the way Financial Assistance does.
        val billing = d.tap("Billing & Records").activity.intent.getParcelableArrayListExtra<edu.ralritor.mobile.ui.home.HomeMenuModel.HomeMenuItem>("sub_menu_list")!!
        // Estimates is only checked to be present among the submenu's parcelled items, not opened.
        assertTrue(billing.map { it.label }.toString(), billing.any { it.label == "Estimates" })
        d.back()
        // The appointment cards' "Schedule an appointment" opens the portal's scheduling.
        assertPortalPage("scheduling", d.tap("Schedule an appointment").shownPage())
    }

    @Test fun anAppointmentsDetailsAddTheVisitToTheCalendar() {
        val d = loggedInHome().tap("Ralritor Internal Medicine").assertOn("home.AppointmentDetailActivity")
        d.activity.findViewById<View>(R.id.btn_add_to_calendar)!!.performClick()
        // The intent the button started, taken from Robolectric's record of started activities.
        val event = shadowOf(d.activity).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, event.action)
        // ACTION_EDIT on the events URI asks the phone's calendar to open a new event prefilled
        // from the extras.
        assertEquals(CalendarContract.Events.CONTENT_URI, event.data)
        assertEquals("Appointment with Priya Natarajan, MD", event.getStringExtra(CalendarContract.Events.TITLE))
        assertTrue(event.getStringExtra(CalendarContract.Events.EVENT_LOCATION)!!.contains("1620 W Harrison St"))
    }

    @Test fun theVideoVisitTestAndVideoVisitNowOpenTheirScreens() {
        val d = loggedInHome().tap("Virtual Care").tap("Prepare for Your Video Visit").assertOn("fdi.FDIActivity")
        // The feature page is fetched from the URL the FDI web view loaded, and it names the
        // signed-in patient.
        val page = java.net.URL(d.url(R.id.fdi_webView)).readText()
        assertTrue(page, page.contains("<h1>Test your device for a video visit</h1><p>Jane Doe</p>"))
        d.back().tap("Video Visit Now").assertOn("mychartnow.MyChartNowActivity")
        assertEquals("http://127.0.0.1:18081/MyChart/app/mychartnow", shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl)
        // My Health's Patient Pass opens its feature page the same way.
        d.back().back().assertOn("home.HomeActivity").tap("My Health").tap("Patient Pass").assertOn("fdi.FDIActivity")
        val pass = java.net.URL(d.url(R.id.fdi_webView)).readText()
        assertTrue(pass, pass.contains("<h1>Patient pass</h1><p>Jane Doe</p>"))
    }

    @Test fun registerForMyDeliveryShowsForAPregnantPatientAndOpensItsPortalPage() {
        val d = loggedInHome().tap("My Health").tap("Register for My Delivery")
        d.assertOn("evisit.CustomMyChartWebViewUrlActivity")
        // The URL must begin with the stork path followed by a token query parameter.
        assertTrue(d.url(R.id.webview_custom_mychart_url)!!.startsWith("http://127.0.0.1:18081/MyChart/app/stork?token="))
        assertPortalPage("stork", d.shownPage())
    }

    /**
     * Labels of the submenu items the activity received in its "sub_menu_list" extra.
     */
    private fun AppDriver.submenuLabels() =
        activity.intent.getParcelableArrayListExtra<edu.ralritor.mobile.ui.home.HomeMenuModel.HomeMenuItem>("sub_menu_list")!!.map { it.label }

    /** Plan of Care (a link the portal grants, as Medical and Family History), Preventive Care (a feature the library names) and the home's To Do open their portal pages. */
    @Test fun healthRecordsAndToDoOpenTheirPortalPages() {
        val d = loggedInHome().tap("Health Records").assertOn("home.HomeSubmenuActivity")
        assertTrue(d.submenuLabels().toString(), d.submenuLabels().contains("Medical and Family History"))
        // Plan of Care is a link the portal grants, and it opens in the library's titled web view.
        assertTrue(d.tap("Plan of Care").portalPage().contains("/app/planofcare"))
        assertPortalPage("planofcare", d.shownPage())
        assertTrue(d.back().assertOn("home.HomeSubmenuActivity").tap("Preventive Care").portalPage().contains("/app/preventivecare"))
        assertPortalPage("preventivecare", d.shownPage())
        d.back().back().assertOn("home.HomeActivity")
        // To Do is a home item, so its page opens without a submenu.
        assertPortalPage("todo", d.tap("To Do").shownPage())
    }

    /** rsmith's portal grants him no Plan of Care: the app says so and stays on the submenu. */
    @Test fun aRecordThePortalDoesNotGrantSaysSo() {
        // signedIn is set before logging in here, so logOut runs even if the login step fails.
        val d = AppDriver().also { signedIn = it }.loggedInHome("rsmith", "Welcome2!").tap("Health Records").tap("Plan of Care")
        d.assertOn("home.HomeSubmenuActivity")
        assertEquals("Missing security for Plan of Care", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test fun patientPrivacyRightsOpensThePortalsFileOfThem() {
        val d = loggedInHome().tap("Health Records").tap("Patient Privacy Rights")
        d.assertOn("evisit.CustomMyChartWebViewUrlActivity")
        // The std file is requested through a query after the path.
        assertTrue(d.url(R.id.webview_custom_mychart_url)!!.startsWith("http://127.0.0.1:18081/MyChart/app/stdfile?"))
        val page = d.shownPage()
        assertPortalPage("stdfile", page)
        // The page echoes the option it was asked for, which shows that the privacy rights file
        // was requested.
        assertTrue(page, page.contains("<dt>option</dt><dd>privacyrights</dd>"))
        // Closing the page ends the jump-token launch lock it held, so the idle timeout can end the session again.
        d.back().assertOn("home.HomeSubmenuActivity")
        // Back must release the jump-token launch lock; otherwise the idle timeout could not end
        // the session.
        assertFalse(epic.mychart.android.library.api.classes.WPAPIWebViewManager.isJumpTokenLaunchLocked())
    }

    @Test fun coronavirusOpensTheScreeningPageAndListsTheUpdates() {
        val d = guestHome().tap("Coronavirus").assertOn("home.HomeSubmenuActivity")
        assertTrue(d.submenuLabels().toString(), d.submenuLabels().contains("Coronavirus Latest Updates"))
        d.tap("Concerned You Have Coronavirus?")
        assertEquals(d.screen(), "edu.ralritor.mobile.util.WebViewUtilActivity", d.activity.javaClass.name)
        // The screening page opens in the app's own web view, with its URL passed as the page_url
        // extra.
        assertEquals("https://mobile-redirect.example/Covid19.html", d.activity.intent.getStringExtra("page_url"))
    }

    @Test fun myCovidStatusOpensItsPortalPage() {
        val d = loggedInHome().tap("Coronavirus").tap("My COVID-19 Status")
        // Signed in, this item opens its portal page in the library's titled web view.
        assertTrue(d.portalPage().contains("/app/covidstatus"))
        assertPortalPage("covidstatus", d.shownPage())
    }
}
