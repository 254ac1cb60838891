package edu.ralritor.mobile

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.provider.CalendarContract
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.location.AppointmentLocationManager
import epic.mychart.android.library.location.AppointmentLocationTracker
import epic.mychart.android.library.location.services.AppointmentArrivalService
import epic.mychart.android.library.springboard.CustomFeature
import epic.mychart.android.library.telemedicine.TelehealthWaitingRoomActivity
import epic.mychart.android.library.timer.IdleTimeoutManager
import org.robolectric.Robolectric
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The portal's appointments and messages, opened from the logged-in home. */
@RunWith(PhoneRunner::class)
class PortalAppointmentsMessagesTest {
    private var driver: AppDriver? = null

    @After fun logOut() {
        WPAPIAuthentication.logout(driver?.activity)
        // The app's process ends with the test: a check-in still shown does not hold the arrival flags for the next one, nor
        // does the location tracker keep this phone's last position.
        AppointmentLocationManager.setCheckInInProgress(false)
        AppointmentLocationManager.setCanShowSetup(true)
        AppointmentLocationTracker.instance = null
    }

    private fun loggedInHome(): AppDriver = AppDriver().also { driver = it }.loggedInHome()

    private fun myAppointments(): AppDriver = loggedInHome().tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")

    private fun AppDriver.pageUrl(): String = shadowOf(webView(activity.window.decorView)!!).lastLoadedUrl

    /** Scrolls the appointment list to its end, as a swipe does. */
    private fun AppDriver.scrollDown(): AppDriver =
        activity.findViewById<RecyclerView>(R.id.appointments_list_recycler_view)!!.let { it.scrollToPosition(it.adapter!!.itemCount - 1); settle() }

    private fun AppDriver.assertShows(vararg texts: String) = texts.forEach { assertTrue(screen(), screen().contains("\"$it\"")) }

    private fun AppDriver.assertOn(name: String) = apply { assertEquals(screen(), name, activity.javaClass.name) }

    /** The screen is titled Appointments and its content starts below the window's action bar (it lay under it). */
    private fun AppDriver.assertBelowTheAppointmentsBar() {
        assertEquals("Appointments", activity.title.toString())
        val top = IntArray(2).also { activity.findViewById<View>(R.id.wp_component_frame)!!.getLocationInWindow(it) }[1]
        assertTrue(screen(), top >= (activity as androidx.appcompat.app.AppCompatActivity).supportActionBar!!.height)
    }

    @Test @Config(qualifiers = "w360dp-h1600dp") // a tall phone: the visits are laid out below the patient's requests
    fun myAppointmentsListsTheUpcomingVisitsInOrderAndOpensAnAppointmentsDetails() {
        // The calendar, camera and audio disclosures come first.
        val d = loggedInHome().tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")
        assertEquals(d.screen(), "epic.mychart.android.library.components.ComponentActivity", d.activity.javaClass.name)
        d.assertShows("Upcoming", "Video visit", "Annual Physical", "Dr. Maria Lopez", "Dermatology Consult")
        val list = d.screen()
        assertTrue(list, list.indexOf("Video visit") < list.indexOf("Annual Physical") && list.indexOf("Annual Physical") < list.indexOf("Dermatology Consult"))
        d.assertBelowTheAppointmentsBar()

        d.tap("Annual Physical").assertBelowTheAppointmentsBar()
        d.assertShows("Family Medicine West, 1200 W Harrison St, Chicago, IL", "Please arrive 15 minutes early and bring your insurance card.",
            "Cancel appointment")
        assertFalse(d.screen(), d.screen().contains("Dermatology Consult"))
        // Its actions hand the clinic's place to the phone's map app and, once confirmed, the visit to the phone's calendar.
        assertTrue(d.screen(), d.tap("Get directions").outside.last().data.toString().startsWith("geo:41.8745,-87.6625"))
        val event = d.tap("Add to calendar").tap("OK").outside.last()
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertTrue("$event", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION)!!.contains("1200 W Harrison St"))
    }

    /** jdoe acting for her proxy Tommy: My Appointments lists his visits, not hers. */
    @Test fun aProxysAppointmentsListShowsTheProxysVisits() {
        val d = loggedInHome().tap("#menu").tap("My Profile").tap("Change Patient").tap("Tommy Doe").back()
            .tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")
        d.assertShows("Well Child Visit", "Dr. Ellen Park")
        assertFalse(d.screen(), d.screen().contains("Annual Physical"))
    }

    /** rsmith may reschedule his cardiology follow-up: the portal's page moves it to the time it offers, and its details show the new day. */
    @Test fun aVisitIsRescheduledOnThePortalsPage() {
        val d = AppDriver().also { driver = it }.loggedInHome("rsmith", "Welcome2!").tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")
            .tap("Cardiology Follow-up").tap("Reschedule appointment")
        assertTrue(d.pageUrl(), d.pageUrl().startsWith("http://127.0.0.1:18081/MyChart/workflow/RescheduleAppointment?csn=C7101"))
        val offered = Regex("Move to ([^<]+)</button>").find(java.net.URL(d.pageUrl()).readText())!!.groupValues[1]
        val day = java.time.LocalDateTime.parse(offered).format(java.time.format.DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy, h:mm a", java.util.Locale.US))
        assertFalse(d.screen(), d.back().screen().contains(day))
        d.tap("Reschedule appointment").submit().back()   // the page ends the workflow in the app
        d.assertShows(day)
    }

    @Test fun aMessageIsReadAndAnsweredAndTheAnswerShowsInTheSentList() {
        val d = loggedInHome().tap("Medical Advice").tap("Messages")
        d.assertShows("Your lab results are ready", "Preparing for your video visit")

        d.tap("Your lab results are ready")
        d.assertShows("Dr. Maria Lopez", "Hello Jane, your recent lab results are within the normal range. No follow-up is needed.")
        // Dated like the list (sent two days ago at 09:15), and the reply quotes who sent it to whom.
        val sent = java.time.LocalDate.now().minusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("MMM d, yyyy", java.util.Locale.US)) + ", 9:15 AM"
        d.assertShows(sent)
        d.tap("#wp_message_reply")
        assertTrue(d.screen(), d.screen().contains("Sent: $sent\nFrom: Dr. Maria Lopez\nTo: Jane Doe\n"))
        // Typed at the start of the field, ahead of the quoted message that the reply keeps.
        d.activity.findViewById<EditText>(R.id.Compose_Message)!!.text.insert(0, "Thank you, doctor.")
        d.tap("Send")
        d.assertShows("Message sent", "Your message has been sent.")
        d.tap("OK").back()
        // The inbox keeps the message read, with one Home button on the screen come back to.
        d.assertShows("Your lab results are ready", "Preparing for your video visit", "Your wound care photo")
        assertEquals(d.screen(), 1, d.screen().lines().count { it.endsWith("#fab") })
        d.tap("Sent")
        d.assertShows("RE: Your lab results are ready")
    }

    @Test fun aMessageThatAllowsNoReplyOffersNone() {
        val d = loggedInHome().tap("Medical Advice").tap("Messages").tap("Preparing for your video visit")
        d.assertShows("Please test your camera and microphone before your video visit tomorrow.")
        assertFalse(d.screen(), d.screen().contains("#wp_message_reply"))
    }

    @Test fun aVideoVisitOpensItsWaitingRoom() {
        val d = myAppointments().tap("Video visit")
        assertEquals(d.screen(), "epic.mychart.android.library.telemedicine.TelehealthWaitingRoomActivity", d.activity.javaClass.name)
        assertEquals("http://127.0.0.1:18081/video/C5002", d.pageUrl())
        // The provider comes in on the portal's third status ask: the room joins the visit, which is still open on the portal.
        val end = System.currentTimeMillis() + 30_000
        while (d.activity is TelehealthWaitingRoomActivity && System.currentTimeMillis() < end) d.settle()
        assertFalse(d.screen(), d.activity is TelehealthWaitingRoomActivity)
        assertTrue((stubs.portal.PortalServer.ensureStarted().state()["appointments"] as Map<*, *>).containsKey("video:C5002"))
    }

    /** A waiting room made anew (a turn of the phone) leaves the idle timer one listener, the new room's. */
    @Test fun aWaitingRoomMadeAnewLeavesOneIdleListener() {
        val d = myAppointments().tap("Video visit")
        IdleTimeoutManager.brandingEnabled = true   // a branding with the idle timer on
        try {
            val room = Robolectric.buildActivity(TelehealthWaitingRoomActivity::class.java, d.activity.intent).setup()
            val old = room.get()
            room.recreate()
            assertFalse(IdleTimeoutManager.getListeners().contains(old.idleTimeoutListener))
            assertTrue(IdleTimeoutManager.getListeners().contains(room.get().idleTimeoutListener))
            room.pause().stop().destroy()
        } finally {
            IdleTimeoutManager.brandingEnabled = false
        }
    }

    /** A request's FDI is opened with the request's senary value as its senary parameter. */
    @Test fun aRequestsFeatureCarriesItsSenaryValue() {
        val feature = CustomFeature.createFdiWithSenary("FDI-9", true, "REQ-6")
        assertEquals("REQ-6", feature.fdiSenary)
        assertEquals(null, feature.fdiQuinary)
    }

    /** The pages the PDF viewer drew: images in its scrolling column. */
    private fun pages(v: View): Int = if (v is ImageView && v.drawable is BitmapDrawable && (v.parent as? View)?.parent is ScrollView) 1
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { pages(g.getChildAt(it)) } } ?: 0

    /** A past visit opens its after-visit summary: the PDF the portal serves, drawn in the summary screen. */
    @Test @Config(qualifiers = "w360dp-h1600dp") // a tall phone: the past visits are laid out
    fun aPastVisitOpensItsAfterVisitSummary() {
        val d = myAppointments().tap("Follow-up Visit")
        assertEquals(d.screen(), "epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity", d.activity.javaClass.name)
        assertEquals("After Visit Summary", d.activity.title.toString())
        assertEquals(d.screen(), 1, pages(d.activity.window.decorView))
    }

    /** The summary's PDF is drawn from a copy in the phone's cache, which goes once it is drawn. */
    @Test @Config(qualifiers = "w360dp-h1600dp")
    fun anAfterVisitSummaryLeavesNoCopyInTheCache() {
        val d = myAppointments().tap("Follow-up Visit")
        assertEquals(d.screen(), 1, pages(d.activity.window.decorView))
        assertEquals(emptyList<String>(), d.activity.cacheDir.list()!!.filter { it.startsWith("document") && it.endsWith(".pdf") })
    }

    /** The list's sections load in either order, and a reload empties a section first: each row still shows its own item. */
    @Test fun theListsRowsShowTheirOwnItemsWhateverOrderTheSectionsLoadIn() {
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = epic.mychart.android.library.appointments.AppointmentListAdapter(activity).also { list.adapter = it }
        val (upcoming, past) = listOf("Upcoming", "Past").map { title ->
            object : epic.mychart.android.library.appointments.ViewModels.AppointmentListViewModel() {}.also {
                it.stateObservable.setValue(epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel(epic.mychart.android.library.customobjects.TextSource.Fixed(title)))
            }
        }
        adapter.setSections(listOf(upcoming, past).map { vm -> epic.mychart.android.library.appointments.AppointmentListAdapter.AppointmentListSection().also { it.setSectionViewModel(vm) } })
        fun rows(vararg texts: String): List<Any> = texts.map { epic.mychart.android.library.appointments.ViewModels.ActionableItemViewModel(epic.mychart.android.library.customobjects.TextSource.Fixed(it), null) }
        fun texts(v: View): List<String> = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() && v.isShown }?.let { listOf(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        fun shown(): List<String> { shadowOf(android.os.Looper.getMainLooper()).idle(); list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 4000); return texts(list) }
        val all = listOf("Upcoming", "V", "A", "D", "Past", "F", "L")
        past.itemsObservable.setList(rows("F", "L")); shown()
        upcoming.itemsObservable.setList(rows("V", "A", "D"))
        assertEquals(all, shown())
        past.itemsObservable.removeAll(); shown()
        past.itemsObservable.setList(rows("F", "L"))
        assertEquals(all, shown())
    }

    @Test fun anAppointmentIsCanceledOnThePortalsPageAndLeavesTheList() {
        val d = myAppointments().scrollDown().tap("Eye Exam").tap("Cancel appointment")
        assertTrue(d.pageUrl(), d.pageUrl().startsWith("http://127.0.0.1:18081/MyChart/workflow/CancelAppointment?csn=C5004"))
        d.submit().back().scrollDown()   // the page ends the workflow (moworkflow=complete) in the app; the list reloads
        d.assertShows("Dermatology Consult")
        assertFalse(d.screen(), d.screen().contains("Eye Exam"))
    }

    @Test fun eCheckInOnThePortalsPageShowsTheVisitCheckedIn() {
        val d = myAppointments().tap("Annual Physical").tap("eCheck-in")
        assertTrue(d.pageUrl(), Regex("""^http://127\.0\.0\.1:18081/MyChart/app/echeckin\?csn=C5001\b""").containsMatchIn(d.pageUrl()))
        assertTrue(java.net.URL(d.pageUrl()).readText().contains("Check in</button>"))
        d.submit().back().back().tap("Annual Physical")
        d.assertShows("You are checked in.")
        assertFalse(d.screen(), d.screen().contains("\"eCheck-in\""))
        // The portal still asks for a further step: it opens on its page and, once done, is no longer asked.
        d.tap("Finish additional steps")
        assertTrue(d.pageUrl(), Regex("""^http://127\.0\.0\.1:18081/MyChart/app/echeckin(/|%2F)additionalsteps\?csn=C5001\b""").containsMatchIn(d.pageUrl()))
        d.submit().back().back().tap("Annual Physical")
        assertFalse(d.screen(), d.screen().contains("Finish additional steps"))
        // The check-in message opens as an alert of its own.
        assertTrue(d.tap("You are checked in.").screen(), alertShows("You are checked in."))
    }

    @Test fun aQuestionnaireIsAnsweredOnThePortalsPageAndClosesToTheDetails() {
        val d = myAppointments().tap("Annual Physical").tap("Fill in questionnaires")
        assertTrue(d.pageUrl(), d.pageUrl().startsWith("http://127.0.0.1:18081/MyChart/workflow/Questionnaire?url="))
        d.submit("answer" to "Well, thank you").back()
        d.assertShows("Please arrive 15 minutes early and bring your insurance card.")
    }

    @Test fun theCopayIsPaidOnThePortalsPageAndIsNoLongerAsked() {
        val d = myAppointments().tap("Annual Physical").tap("Pay copay")
        assertTrue(d.pageUrl(), d.pageUrl().startsWith("http://127.0.0.1:18081/MyChart/workflow/BillPayment?csn=C5001"))
        d.submit("card" to "4111111111111111").back()
        d.assertShows("Please arrive 15 minutes early and bring your insurance card.")
        assertFalse(d.screen(), d.screen().contains("Pay copay"))
    }

    /** The alert of the appointments' helper that still shows [message] (a loading dialog may have come after it). */
    private fun alertShows(message: String) = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == message }

    @Test @Config(qualifiers = "w360dp-h1600dp") fun aWaitListOfferIsAcceptedAndTheVisitMovesToTheOfferedTime() {
        val d = myAppointments().tap("Dermatology Consult").tap("Accept the earlier appointment")
        assertTrue(alertShows("You accepted the earlier appointment."))
        assertTrue(d.screen(), d.screen().contains("8:45 AM\""))
        assertFalse(d.screen(), d.screen().contains("Accept the earlier appointment"))
    }

    @Test @Config(qualifiers = "w360dp-h1600dp") fun theVisitGuideOpensAsThePortalsPdf() {
        val d = myAppointments().tap("Dermatology Consult").tap("View visit guide").settle()
        assertEquals(d.screen(), "epic.mychart.android.library.components.ComponentActivity", d.activity.javaClass.name)
        assertEquals(d.screen(), 1, pages(d.activity.window.decorView))
    }

    /** Closed while the portal still prepares the guide (its next ask waiting), the loading dialog asks no more: the guide does not open later. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun theVisitGuideClosedWhileThePortalPreparesItDoesNotOpenLater() {
        @Suppress("UNCHECKED_CAST") val asked = stubs.portal.PortalServer.ensureStarted().state()
            .computeIfAbsent("appointments") { java.util.concurrent.ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>
        val d = myAppointments().tap("Dermatology Consult")
        val details = d.activity
        asked.remove("visitguide:jdoe")   // the portal starts preparing the guide anew
        fun View.showing(text: String): View? = if (this is TextView && this.text.toString() == text) this
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).showing(text) } }
        // Tapped by hand, with the clock held: the driver's settle would run it past the dialog's next ask.
        generateSequence(details.window.decorView.showing("View visit guide")) { it.parent as? View }.first { it.isClickable }.performClick()
        val looper = shadowOf(android.os.Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && (asked["visitguide:jdoe"] == null || stubs.Traffic.busy())) { looper.idle(); Thread.sleep(20) }
        repeat(25) { looper.idle(); Thread.sleep(20) }   // the "still preparing" answer reaches the dialog
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        d.settle()
        assertTrue(d.screen(), d.activity === details && d.screen().contains("\"View visit guide\""))
    }

    /**
     * Without location "I have arrived" opens the arrival set-up; once the phone allows location, it watches for the arrival and
     * shows the clinic on a map. At the clinic, inside the visit's arrival window, the geofence fires: the portal hears of the
     * arrival and the patient is led into the visit's check-in.
     */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun arrivalIsSetUpFromTheDetailsAndThenWatchesForTheArrival() {
        val d = myAppointments().tap("Allergy Check").tap("I have arrived")
        assertEquals(d.screen(), "epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity", d.activity.javaClass.name)
        d.assertShows("Allow location", "Turn on arrival check-in")
        d.tap("Not now").assertShows("Allergy Check")
        // The patient allows location, all the time, in the phone's settings, and is at the clinic.
        val app = d.activity.application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.8752; longitude = -87.6692; time = System.currentTimeMillis() })
        d.tap("I have arrived")
        assertTrue(d.screen(), d.outside.any { it.data.toString().startsWith("geo:41.8752,-87.6692") })
        d.assertOn("epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity")
        assertTrue(d.pageUrl(), d.pageUrl().contains("/MyChart/app/echeckin?") && d.pageUrl().contains("csn=C5005"))
        assertEquals(true, (stubs.portal.PortalServer.ensureStarted().state()["appointments"] as Map<*, *>)["arrived:C5005"])
        // The watch ended with the arrival.
        assertTrue(epic.mychart.android.library.location.AppointmentArrivalMonitoringManager.getMonitoredAppointments(app).isEmpty())
    }

    /**
     * The set-up as the patient goes through it, in the phone's settings pages: alarms allowed, the location switch turned on,
     * location allowed all the time on the app's page, then "Turn on arrival check-in"; "I have arrived" then watches the visit,
     * and far from the clinic nothing more happens.
     */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun theArrivalSetUpIsTurnedOnThroughThePhonesSettings() {
        val d = myAppointments().tap("Allergy Check").tap("I have arrived")
        val app = d.activity.application
        val phone = shadowOf(app.getSystemService(LocationManager::class.java))
        phone.setLocationEnabled(false)
        val enable = { d.activity.findViewById<View>(R.id.wp_enable_button)!!.isEnabled }
        assertFalse(enable())
        // The phone's alarm settings open; the patient allows alarms there and comes back.
        assertTrue(d.tap("Allow alarms").screen(), d.screen().contains("-- settings page \"Alarms & reminders\""))
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, d.outside.last().action)
        assertFalse(d.allow().screen().contains("Allow alarms"))
        // The location switch is off: its settings page opens first; the patient turns it on.
        d.tap("Allow location")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, d.outside.last().action)
        d.allow()
        // The app explains its use of location, then opens its page of the phone's settings: left as it was, location stays off;
        // allowed all the time, the set-up shows it.
        d.tap("Allow location").tap("Continue")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, d.outside.last().action)
        d.deny()
        assertFalse(enable())
        d.tap("Allow location").tap("Continue").allow().assertShows("Location is allowed.", "Precise location is allowed.")
        assertTrue(enable())
        d.tap("Turn on arrival check-in").assertShows("Allergy Check")
        // Watching from far away (the phone's default position): the fence is kept, no arrival.
        d.tap("I have arrived")
        assertTrue(d.screen(), d.outside.last().data.toString().startsWith("geo:"))
        assertTrue(d.service(AppointmentArrivalService::class.java)!!.geofencingClient != null)
        d.assertOn("epic.mychart.android.library.components.ComponentActivity").assertShows("Allergy Check")
        // Later the phone's location is off: "I have arrived" asks again to check in on arrival; "Not now" leaves it off.
        phone.setLocationEnabled(false)
        d.tap("I have arrived").assertShows("We can check you in when you arrive for your appointment. Your location is used only for this.")
        d.tap("Not now").assertShows("Allergy Check")
    }

    /** A visit with several questionnaires lists them in a dialog; the one picked opens on the portal's page. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun aQuestionnaireIsPickedAmongTheVisitsQuestionnaires() {
        val d = myAppointments().tap("Dermatology Consult").tap("Fill in questionnaires")
        d.assertShows("Skin history", "Sun exposure")
        d.tap("Sun exposure")
        assertTrue(d.pageUrl(), d.pageUrl().startsWith("http://127.0.0.1:18081/MyChart/workflow/Questionnaire?url=") && d.pageUrl().contains("Q3"))
    }

    /** rsmith's pre-surgery visit is made of two appointments: its copay and its eCheck-in each list them in a dialog, and the one picked opens its own portal page. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun aVisitOfTwoAppointmentsPaysAndChecksInTheOnePicked() {
        val d = AppDriver().also { driver = it }.loggedInHome("rsmith", "Welcome2!").tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")
            .tap("Pre-surgery Visit").tap("Pay copay")
        d.assertShows("Pre-op Labs", "Anesthesia Consult")
        d.tap("Anesthesia Consult")
        assertTrue(d.pageUrl(), d.pageUrl().startsWith("http://127.0.0.1:18081/MyChart/workflow/BillPayment?csn=C7003"))
        d.back().tap("eCheck-in").assertShows("Pre-op Labs", "Anesthesia Consult")
        // The dialog is titled eCheck-in too: the first row's own eCheck-in button is tapped.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is android.widget.Button && it.text.toString() == "eCheck-in" }.performClick()
        d.settle()
        assertTrue(d.pageUrl(), Regex("""^http://127\.0\.0\.1:18081/MyChart/app/echeckin\?csn=C7002\b""").containsMatchIn(d.pageUrl()))
    }

    /** A checked-in appointment of rsmith's visit still asks for more steps: its row in the eCheck-in dialog opens them on the portal's page, and once done they are no longer asked. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun theAdditionalStepsOfACheckedInAppointmentAreDoneOnThePortalsPage() {
        val d = AppDriver().also { driver = it }.loggedInHome("rsmith", "Welcome2!").tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")
            .tap("Pre-surgery Visit").tap("eCheck-in").tap("Finish additional steps")
        assertTrue(d.pageUrl(), Regex("""^http://127\.0\.0\.1:18081/MyChart/app/echeckin(/|%2F)additionalsteps\?csn=C7003\b""").containsMatchIn(d.pageUrl()))
        d.submit()
        repeat(3) { if (!d.screen().contains("\"Upcoming\"")) d.back() }
        d.tap("Pre-surgery Visit").tap("eCheck-in").assertShows("Anesthesia Consult")
        assertFalse(d.screen(), d.screen().contains("Finish additional steps"))
    }

    /** A past visit with two summaries lists them; the one picked opens as the portal's PDF. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun aPastVisitWithTwoSummariesListsThemAndOpensThePickedOne() {
        val d = myAppointments().tap("Lab Visit")
        assertEquals(d.screen(), "epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity", d.activity.javaClass.name)
        d.assertShows("Lab results summary", "Fasting instructions")
        d.tap("Fasting instructions")
        assertEquals(d.screen(), 1, pages(d.activity.window.decorView))
    }

    /** The patient's pending appointment requests head the list (her son's stay his); a request opens its page on the portal. */
    @Test fun myAppointmentsListsThePatientsAppointmentRequestsAndOneOpensItsPage() {
        val d = myAppointments()
        d.assertShows("New patient visit with Dermatology", "Submitted Dec 1, 2026", "Status: Pending review",
            "Call (312) 555-0142 with questions about this request.")
        assertFalse(d.screen(), d.screen().contains("Well-child visit"))
        d.tap("New patient visit with Dermatology")
        assertTrue(d.pageUrl(), d.pageUrl().startsWith("http://127.0.0.1:18081/MyChart/appointmentrequest/100450?token="))
    }
}
