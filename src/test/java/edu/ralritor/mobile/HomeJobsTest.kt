package edu.ralritor.mobile

import android.webkit.WebView
import android.widget.ListView
import edu.ralritor.mobile.ui.home.DrawerMenuItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Issue 5: the guest home, its submenus, drawer and info pages, walked from the program's start. */
@RunWith(PhoneRunner::class)
class HomeJobsTest {
    private val ui = "edu.ralritor.mobile.ui."

    private fun guestHome() = AppDriver().start().settle()
        .tap("I agree").tap("OK").tap("Continue as a guest").tap("OK").also { it.assertOn("home.HomeActivity") }

    private fun AppDriver.assertOn(name: String) = assertEquals(screen(), ui + name, activity.javaClass.name)

    private fun AppDriver.url(id: Int) = shadowOf(activity.findViewById<WebView>(id)!!).lastLoadedUrl

    /** The drawer is a list: its rows are picked as the list picks them. */
    private fun AppDriver.drawer(label: String): AppDriver {
        val list = activity.findViewById<ListView>(R.id.list_nav_view_home)!!
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as DrawerMenuItems.DrawerMenuItem).localizedLabel.en == label }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, pos.toLong())
        return settle()
    }

    @Test fun guestHomeShowsMenuAndNewsAndASubmenuOpensItsScreens() {
        val d = guestHome()
        assertTrue(d.screen(), d.screen().contains("News & Social") && d.screen().contains("See a doctor by video, 24/7"))

        d.tap("News & Social").assertOn("home.HomeSubmenuActivity")
        assertTrue(d.screen(), d.screen().contains("Social Media") && d.screen().contains("Donate"))
        d.tap("Social Media").assertOn("social.SocialMenuActivity")
        d.back().tap("Donate").assertOn("donate.DonateActivity")
        assertEquals(d.activity.getString(R.string.giving_url), d.url(R.id.webView_donate))

        d.back().back().tap("Location and directions").tap("Locations").assertOn("directions.LocationsActivity")
    }

    @Test fun drawerOpensAboutUsFromItsAssetAndTheLocationsPage() {
        val d = guestHome().drawer("About Us")
        d.assertOn("about.AboutUsActivity")
        assertEquals("file:///android_asset/about_us.html", d.url(R.id.webView_aboutus))
        assertTrue(d.activity.assets.open("about_us.html").bufferedReader().readText().contains("About Us"))

        d.back().drawer("Directions").assertOn("locationsanddirections.LocationsAndDirectionsActivity")
    }

    @Test fun aGuestIsAskedToLogInForLoginOnlyItemsAndAnItemUnderMaintenanceOnlySaysSo() {
        val d = guestHome().tap("Billing & Records").tap("Pay My Bill")
        d.assertOn("home.HomeSubmenuActivity")
        val login = d.activity.getString(R.string.login_required_message)
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(login))

        d.back().back().tap("See a doctor by video, 24/7").assertOn("home.HomeActivity")
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(login))

        // Portal appointments first show the calendar, camera and microphone notices, one at a time.
        d.back().tap("Appointments").tap("My Appointments")
        for (notice in listOf(R.string.mychart_requires_calendar, R.string.mychart_requires_camera, R.string.mychart_requires_audio)) {
            assertTrue(d.screen(), d.screen().contains(d.activity.getString(notice)))
            d.tap("OK")
        }
        assertTrue(d.screen(), d.screen().contains("-- dialog") && d.screen().contains(login))

        d.back().back().tap("My Health").tap("Health Map").assertOn("home.HomeSubmenuActivity")
        assertTrue(d.screen(), d.screen().contains("Health Map is under maintenance. Please try again later."))
    }
}
