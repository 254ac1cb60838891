package edu.ralritor.mobile.ui.directions

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.messaging.RemoteMessage
import edu.ralritor.mobile.R
import edu.ralritor.mobile.StandIns
import edu.ralritor.mobile.domain.model.MileageAttributesParam
import edu.ralritor.mobile.ui.foodoptions.FoodOptionsActivity
import edu.ralritor.mobile.ui.foodoptions.createFoodOptionsIntent
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo
import edu.ralritor.mobile.ui.parkinglocations.ParkingLocationsActivity
import edu.ralritor.mobile.ui.parkinglocations.createIntent as createParkingIntent
import edu.ralritor.mobile.ui.patienttracking.RushNotificationService
import edu.ralritor.mobile.ui.transportation.CTAActivity
import edu.ralritor.mobile.ui.transportation.TransportationActivity
import edu.ralritor.mobile.ui.waittimes.ERWaitTimesActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Issue 9, visiting the hospital: each screen is opened as the home menu opens it and shows what
 * the gateway stand-in answers.
 */
@RunWith(RobolectricTestRunner::class)
class VisitingTheHospitalTest {

    @Before fun servers() = StandIns.start()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test fun locationsListShowsMileageAndOpensTheMap() {
        val screen = Robolectric.buildActivity(LocationsActivity::class.java).setup().get()
        waitFor("locations") { screen.hospitalListAdapter.cities.isNotEmpty() }
        assertEquals(listOf("Chicago", "Oak Park", "Aurora"), screen.hospitalListAdapter.cities.map { it.name })

        // The mileage the screen asks for once it knows where the phone is (origin near the main campus).
        val destinations = screen.hospitalListAdapter.cities.flatMap { c -> c.locations.map { "${it.position.latitude},${it.position.longitude}" } }
        ViewModelProvider(screen, screen.mileageModelFactory)[MileageViewModel::class.java]
            .fetchMileage(MileageAttributesParam(listOf("41.8781,-87.6298"), destinations, "imperial", "driving", "pessimistic", "now"))
        waitFor("mileage") { screen.hospitalListAdapter.cities.last().locations.last().distance != null }
        val miles = screen.hospitalListAdapter.cities.flatMap { it.locations }.map { it.distance!!.removeSuffix(" mi").toDouble() }
        assertTrue(miles.toString(), miles.first() < 5 && miles.last() > 25)

        val list = screen.findViewById<ExpandableListView>(R.id.expandablelistview_direction_hospitallist)
        list.expandGroup(1)
        list.performItemClick(null, 2, 0)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MapActivity::class.java.name, next.component!!.className)
        assertEquals("Ralritor University Medical Center", next.getParcelableExtra<HospitalLocationsModel.Location>("subLocation")!!.name)
    }

    @Test fun erWaitTimesListTheDepartments() {
        val screen = Robolectric.buildActivity(ERWaitTimesActivity::class.java).setup().get()
        waitFor("wait times") { screen.listAdapter.items.isNotEmpty() }
        assertEquals("Ralritor University Medical Center Emergency", screen.listAdapter.items[0].departmentName)
        assertEquals("1 hr 15 min", screen.listAdapter.items[2].waitTime)
    }

    @Test fun transportationOpensTheCtaMenuAndTheRideApps() {
        val screen = Robolectric.buildActivity(TransportationActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.button_transportation_cta).performClick()
        assertEquals(CTAActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        val cta = Robolectric.buildActivity(CTAActivity::class.java).setup().get()
        assertEquals(5, cta.findViewById<RecyclerView>(R.id.recyclerView_cta).adapter!!.itemCount)
    }

    @Test fun foodOptionsSplitByBuildingAndAreaAndParkingListsTheLots() {
        val context = RuntimeEnvironment.getApplication()
        val food = listOf(
            LocationFromRushInfo.FoodOptions(false, "Cafes", "Atrium Cafe", "Lobby", "7am-7pm", 0f, 0f, 1, true),
            LocationFromRushInfo.FoodOptions(false, "Cafes", "Tower Cafe", "2nd floor", "", 0f, 0f, 2, true),
            LocationFromRushInfo.FoodOptions(true, "Restaurants", "Harrison Grill", "Across the street", "", 41.87f, -87.67f, 3, true),
            LocationFromRushInfo.FoodOptions(false, "Vending Machine", "Closed vending", "", "", 0f, 0f, 4, false))
        val parking = listOf(
            LocationFromRushInfo.ParkingLocations("Harrison garage", "Visitor parking", 41.874f, -87.669f, 1, true),
            LocationFromRushInfo.ParkingLocations("Valet", "Main entrance", 0f, 0f, 2, true))
        val location = LocationFromRushInfo("Main campus", "https://maps.example/parking.pdf", 1, true, food, parking, emptyList())

        val screen = Robolectric.buildActivity(FoodOptionsActivity::class.java, context.createFoodOptionsIntent(location)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, screen.findViewById<ViewPager2>(R.id.view_pager_food_options).adapter!!.itemCount)

        val lots = Robolectric.buildActivity(ParkingLocationsActivity::class.java,
            context.createParkingIntent("Main campus", null, parking)).setup().get()
        assertEquals(2, lots.findViewById<ExpandableListView>(R.id.elv_parking_location).expandableListAdapter.groupCount)
    }

    @Test fun trackingPushAsksToShareTheLocation() {
        val service = Robolectric.buildService(RushNotificationService::class.java).create().get()
        val data = Bundle().apply {
            putString("pts_action", "1_hr_before_message")
            putString("pts_msg", "Your appointment starts in one hour. Share your location on the way?")
            putString("appointmentId", "CSN-700101")
            putString("patientFHIRId", "eXq1nT5pF2rW9mKcB3dA7Lg3")
        }
        service.onMessageReceived(RemoteMessage(data), null)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals(listOf("Yes", "No"), posted.actions.map { it.title.toString() })
        val yes = shadowOf(posted.actions[0].actionIntent).savedIntent
        assertEquals("CSN-700101", yes.getStringExtra("appointmentId"))
        assertEquals(Intent(RuntimeEnvironment.getApplication(), edu.ralritor.mobile.ui.patienttracking.TrackingMapActivity::class.java).component, yes.component)
    }
}
