package edu.ralritor.mobile

import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.webkit.WebView
import android.widget.ExpandableListView
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import edu.ralritor.mobile.ui.directions.HospitalLocationsModel
import edu.ralritor.mobile.ui.directions.HospitalLocationsViewModel
import edu.ralritor.mobile.ui.directions.LocationsActivity
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.ui.patienttracking.LocationService
import edu.ralritor.mobile.ui.patienttracking.TrackingMapActivity
import edu.ralritor.mobile.ui.waittimes.CommonMapActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.gateway.GatewayServer
import stubs.gateway.VisitRoutes

/**
 * Visiting the hospital: from the start path as a guest into the home grid's "Location and
 * directions" submenu (locations with mileage and their map, ER wait times and their map, getting a
 * ride with the CTA menu), and the "on my way" push that leads to sending the phone's location.
 * Logged in (jdoe), the home's appointment cards lead to food nearby, the appointment's details with
 * parking and food, and check-in.
 * The phone's fused location provider answers from where the phone is (AppDriver's location, Chicago
 * downtown); a test moves the phone for a location update.
 */
@RunWith(PhoneRunner::class)
class VisitingTheHospitalTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun locationSubmenu() = AppDriver().start().settle()
        .tap("I agree").tap("OK").tap("Continue as a guest").tap("OK").tap("Location and directions")

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng }

    /** The phone's locations: a new fix reaches the app through the phone's fused location provider. */
    private val phone get() = shadowOf(app.getSystemService(LocationManager::class.java))

    private var signedIn: AppDriver? = null

    /** The app's own logout, so that the next test starts as a new process would. */
    @After fun logOut() { signedIn?.let { WPAPIAuthentication.logout(it.activity) } }

    /** jdoe's home, whose first card is today's visit at the main campus. */
    private fun appointmentCards(): AppDriver {
        val d = AppDriver().also { signedIn = it }.start().settle().tap("I agree").tap("OK").tap("Log in")
            .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("#button_login")
        if (d.activity.findViewById<View>(R.id.nav_notification_home) == null) d.settle() // a slow login is still on its way
        // The user closes the alerts drawer that opens by itself after logging in, then the start-up notices.
        (d.activity.findViewById<View>(R.id.nav_notification_home)!!.parent as DrawerLayout).closeDrawer(GravityCompat.END, false)
        while (d.settle().screen().contains("-- dialog")) d.tap("OK")
        return d
    }

    @Test fun theCardShowsTheVisitsDayAndTimeAndComesBackAfterItsDetails() {
        val driver = appointmentCards()
        val month = SimpleDateFormat("MMM", Locale.US).format(Date())
        assertTrue(driver.screen(), driver.screen().contains("\"11:59 PM\" #time") && driver.screen().contains("\"$month\" #month"))
        driver.tap("Ralritor Internal Medicine").back()
        assertTrue(driver.screen(), driver.screen().contains("\"Ralritor Internal Medicine\" #facility"))
    }

    /** The menu a popup shows (the phone's popup windows are roots of their own). */
    private fun popupMenu(): ListView {
        val windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST") val names = windows.javaClass.getMethod("getViewRootNames").invoke(windows) as Array<String>
        fun lists(v: View): List<ListView> = if (v is ListView) listOf(v) else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()
        return names.flatMap { lists(windows.javaClass.getMethod("getRootView", String::class.java).invoke(windows, it) as View) }.last()
    }

    @Test fun aCardsRequestARideOffersUberAndLyftAndOpensTheRideToTheVisit() {
        val driver = appointmentCards().tap("Request a ride")
        val menu = popupMenu()
        val items = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as android.view.MenuItem).title.toString() }
        assertEquals(listOf("Uber", "Lyft"), items)
        menu.performItemClick(null, 1, menu.adapter.getItemId(1))
        val ride = shadowOf(driver.activity).nextStartedActivity.data.toString()
        assertTrue(ride, ride.startsWith("lyft://ridetype?") && ride.contains("1620+W+Harrison+St"))
    }

    @Test fun foodNearbyListsTheCampusFoodByCategoryAndOpensOne() {
        val driver = appointmentCards().tap("Food nearby")
        val shown = driver.screen()
        assertTrue(shown, shown.contains("Cafe") && shown.contains("Restaurant") && shown.contains("Vending"))
        driver.tap("Restaurant")
        val detail = driver.screen()
        assertTrue(detail, detail.contains("Tower Cafeteria") && !detail.contains("Harrison Street Deli"))
        // The in-area tab lists the food outside the hospital by category.
        val area = driver.back().tap("Nearby").screen()
        assertTrue(area, area.contains("Restaurant") && !area.contains("Vending"))
        val outside = driver.tap("Restaurant").screen()
        assertTrue(outside, outside.contains("Harrison Street Deli") && !outside.contains("Tower Cafeteria"))
    }

    @Test fun appointmentDetailsShowTheHospitalsParking() {
        val driver = appointmentCards().tap("Ralritor Internal Medicine").tap("#btn_parking")
        val shown = driver.screen()
        assertTrue(shown, shown.contains("Ralritor University Medical Center Parking") && shown.contains("Paulina Street Garage"))
    }

    @Test fun checkInOpensThePortalsCheckInForTheVisit() {
        val driver = appointmentCards().tap("Check in")
        assertEquals("epic.mychart.android.library.customactivities.TitledWebViewActivity", driver.activity.javaClass.name)
        val url = driver.activity.intent.getStringExtra("titled web url")!!
        assertTrue(url, url.startsWith("http://127.0.0.1:18081") && Regex("""/app/echeckin\?csn=CSN-70010[12]\b""").containsMatchIn(url))
    }

    @Test fun locationsShowTheMileageFromThePhoneAndOpenOnTheMap() {
        val driver = locationSubmenu().tap("Locations")
        assertTrue(driver.screen(), driver.screen().contains("Oak Park"))
        // The disclosure, then the system asks and the user allows; the phone is downtown.
        driver.tap("OK").allow()

        val list = driver.activity.findViewById<ExpandableListView>(R.id.expandablelistview_direction_hospitallist)!!
        list.expandGroup(1)
        driver.settle(1000)
        val shown = driver.screen()
        // Downtown to the main campus is a short drive; the mileage comes from the two points.
        assertTrue(shown, Regex("""\b[0-4]\.\d mi - """).containsMatchIn(shown))

        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0)
        driver.settle()
        assertEquals(driver.screen(), "edu.ralritor.mobile.ui.directions.MapActivity", driver.activity.javaClass.name)
        val place = driver.activity.intent.getParcelableExtra<HospitalLocationsModel.Location>("subLocation")!!
        assertTrue(place.name, shown.contains(place.name))

        // The map asks for location with its disclosure, then marks the location by its address; Satellite changes the map.
        val map = driver.tap("OK").allow().screen()
        assertTrue(map, map.contains("\"${place.address.line.joinToString()}, ${place.address.city}, ${place.address.state}, ${place.address.postalCode}\""))
        assertTrue(driver.menu("#satellite").screen(), driver.screen().contains("\"Satellite map\""))
        // A ride from there has the location as its destination.
        val ride = driver.tap("#button_map_transport").tap("#button_transportation_lyft").outside.last().dataString!!
        assertTrue(ride, ride.startsWith("lyft://") && ride.contains("destination[latitude]=${place.position.latitude}&destination[longitude]=${place.position.longitude}"))
    }

    @Test fun aCityWithoutANameLeavesEveryNamedCityListed() {
        val driver = locationSubmenu().tap("Locations").tap("Cancel")
        // The locations answer again, now with an unnamed city first.
        @Suppress("UNCHECKED_CAST")
        val answer = ViewModelProvider(driver.activity as LocationsActivity)[HospitalLocationsViewModel::class.java].getLiveData() as MutableLiveData<Resource<HospitalLocationsModel>>
        val cities = answer.value!!.data!!.cities
        answer.value = Resource.success(HospitalLocationsModel((listOf(HospitalLocationsModel.City("", cities[0].locations)) + cities).toMutableList()))
        val shown = driver.settle().screen()
        assertTrue(shown, shown.contains("\"Aurora\"") && shown.contains("\"Chicago\""))
    }

    @Test fun theMapsMarkTheirPlaceWhenLocationIsNotAllowed() {
        // A location's map: the user denies the system's ask; the map still marks and centres on the location.
        val driver = locationSubmenu().tap("Locations").tap("Cancel")
        val list = driver.activity.findViewById<ExpandableListView>(R.id.expandablelistview_direction_hospitallist)!!
        list.expandGroup(1)
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0)
        driver.settle()
        val place = driver.activity.intent.getParcelableExtra<HospitalLocationsModel.Location>("subLocation")!!
        val map = driver.tap("OK").deny().screen()
        assertTrue(map, map.contains("\"${place.address.line.joinToString()}, ${place.address.city}, ${place.address.state}, ${place.address.postalCode}\"") &&
            map.contains("\"centered on ${place.position.latitude},${place.position.longitude} at zoom 15\""))
        // An ER department's map: the user cancels the disclosure.
        driver.back().back().tap("ER Wait Times")
        driver.activity.findViewById<ListView>(R.id.list_view_er_wait_times_departments_list)!!.performItemClick(null, 1, 1)
        driver.settle()
        val at = (driver.activity as CommonMapActivity).position
        assertTrue(driver.tap("Cancel").screen(), driver.screen().contains("\"marker at ${at.latitude},${at.longitude}\""))
    }

    @Test fun erWaitTimesListTheDepartmentsAndOpenOneOnTheMap() {
        val driver = locationSubmenu().tap("ER Wait Times")
        val shown = driver.screen()
        assertTrue(shown, shown.contains("Ralritor Oak Park Emergency") && shown.contains("~18 min"))
        val list = driver.activity.findViewById<ListView>(R.id.list_view_er_wait_times_departments_list)!!
        list.performItemClick(null, 1, 1)
        driver.settle()
        assertEquals(driver.screen(), "edu.ralritor.mobile.ui.waittimes.CommonMapActivity", driver.activity.javaClass.name)
        // Once location is allowed, the map marks the department.
        val at = (driver.activity as CommonMapActivity).position
        assertTrue(driver.tap("OK").allow().screen(), driver.screen().contains("\"marker at ${at.latitude},${at.longitude}\""))
    }

    @Test fun getARideOpensTheCtaMenuAndItsPage() {
        val driver = locationSubmenu().tap("Get a Ride")
        assertEquals(driver.screen(), "edu.ralritor.mobile.ui.transportation.TransportationActivity", driver.activity.javaClass.name)
        driver.tap("Cancel").tap("#button_transportation_cta").tap("CTA Train Tracker")
        val web = driver.activity.findViewById<WebView>(R.id.webview_cta)!!
        assertEquals("https://www.transitchicago.com/traintracker/", shadowOf(web).lastLoadedUrl)
    }

    @Test fun getARideWithLocationAllowedOpensUberAndLyftWithThePhoneAsPickup() {
        val driver = locationSubmenu().tap("Get a Ride").tap("OK").allow().tap("Ride there with Uber")
        val uber = driver.outside.last().dataString!!
        assertTrue(uber, uber.startsWith("uber://?") && uber.contains("pickup[latitude]=41.8781&pickup[longitude]=-87.6298"))
        val lyft = driver.tap("#button_transportation_lyft").outside.last().dataString!!
        assertTrue(lyft, lyft.startsWith("lyft://") && lyft.contains("pickup[latitude]=41.8781&pickup[longitude]=-87.6298"))
    }

    /** A guest who turned the app's notifications on in the phone's settings gets the hospital's "on my way" push for [appointment]. */
    private fun onMyWayPush(appointment: String) = AppDriver().start().settle().tap("I agree").tap("OK").tap("Continue as a guest").tap("OK")
        .act("settings:notifications").allow().act("push:pts_action=1_hr_before_message&pts_msg=Your visit starts in an hour. Share your location on the way?" +
            "&appointmentId=$appointment&patientFHIRId=eXq1nT5pF2rW9mKcB3dA7Lg3")

    @Test fun onMyWayPushAsksToShareAndTheSharedLocationReachesTheHospital() {
        val d = onMyWayPush("CSN-700101")
        val asked = "-- notification \"Northvale\" \"Your visit starts in an hour. Share your location on the way?\" [Yes] [No]"
        assertTrue(d.screen(), d.screen().contains(asked))
        // Android shows nothing posted to a channel that was never made.
        val manager = app.getSystemService(NotificationManager::class.java)!!
        assertTrue(manager.getNotificationChannel(shadowOf(manager).allNotifications.single().channelId) != null)

        // Yes: the tracking map shares the location for this appointment once location is allowed; each fix reaches the gateway.
        d.act("notification:Share your location>Yes").tap("OK").allow()
        assertTrue(d.screen(), d.screen().contains("-- notification \"Northvale\" \"Sharing location with Northvale\" [Stop]"))
        phone.simulateLocation(fix(41.8800, -87.6500))
        val sent = VisitRoutes.ptsLocations(GatewayServer.ensureStarted())
        val end = System.currentTimeMillis() + 10000
        fun reached() = sent["CSN-700101"].orEmpty().any { Math.abs(it[1] + 87.65) < 1e-6 }
        while (!reached() && System.currentTimeMillis() < end) d.settle(1000)
        assertTrue("the gateway got no fix at -87.65", reached())

        // Stop on the ongoing notification ends the sharing.
        d.act("notification:Sharing location>Stop")
        assertTrue(d.screen(), d.service(LocationService::class.java) == null && !d.screen().contains("Sharing location"))

        // No on the question: it goes away.
        d.act("push:pts_action=1_hr_before_message&pts_msg=Your visit starts in an hour. Share your location on the way?&appointmentId=CSN-700101&patientFHIRId=eXq1nT5pF2rW9mKcB3dA7Lg3")
        assertTrue(d.screen(), d.screen().contains(asked))
        assertTrue(d.act("notification:Share your location>No").screen(), !d.screen().contains("-- notification"))
    }

    @Test fun yesOnTheOnMyWayPushOpensTheTrackingMapWhichSharesAndShowsThePatientsPosition() {
        val d = onMyWayPush("CSN-700102").act("notification:Share your location>Yes")
        assertEquals(d.screen(), TrackingMapActivity::class.java, d.activity.javaClass)

        // The map is ready; location is not allowed yet, so the app's disclosure comes before the system asks.
        assertTrue(d.screen(), d.screen().contains("-- dialog"))
        d.tap("OK").allow()

        // Allowed: the map starts sharing for this visit and the question goes away.
        val tracking = shadowOf(app).nextStartedService
        assertEquals("CSN-700102", tracking.getStringExtra("appointmentId"))
        assertTrue(d.screen(), !d.screen().contains("[Yes]"))

        // Each fix the service (running on the phone) gets is the patient's position on the map.
        assertTrue(d.service(LocationService::class.java) != null)
        phone.simulateLocation(fix(41.8745, -87.6690))
        val shown = d.settle().screen()
        assertTrue(shown, shown.contains("\"centered on 41.8745,-87.669 at zoom 15\"") && shown.contains("\"marker at 41.8745,-87.669\""))
        assertTrue(d.menu("#satellite").screen(), d.screen().contains("\"Satellite map\""))

        // The hospital's stop push ends the sharing.
        d.act("push:pts_action=stop_location_service")
        assertTrue(d.screen(), d.service(LocationService::class.java) == null && !d.screen().contains("Sharing location"))
    }

    @Test fun yesOnALaterOnMyWayPushSharesForThatLaterVisit() {
        // Each push gets a new messaging service, so both questions take the same notification id.
        val d = onMyWayPush("CSN-700101").act("push:pts_action=1_hr_before_message&pts_msg=Your visit starts in an hour. Share your location on the way?" +
            "&appointmentId=CSN-700102&patientFHIRId=eXq1nT5pF2rW9mKcB3dA7Lg3")
        d.act("notification:Share your location>Yes").tap("OK").allow()
        assertEquals("CSN-700102", shadowOf(app).nextStartedService.getStringExtra("appointmentId"))
        d.act("push:pts_action=stop_location_service")
    }
}
