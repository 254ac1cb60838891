package edu.ralritor.mobile

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Issue 13: the portal's appointments and messages, opened from the logged-in home. */
@RunWith(PhoneRunner::class)
class PortalAppointmentsMessagesTest {
    private var driver: AppDriver? = null

    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    private fun loggedInHome(): AppDriver = AppDriver().also { driver = it }.loggedInHome()

    private fun myAppointments(): AppDriver = loggedInHome().tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")

    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    private fun AppDriver.pageUrl(): String = shadowOf(webView(activity.window.decorView)!!).lastLoadedUrl

    private fun AppDriver.assertShows(vararg texts: String) = texts.forEach { assertTrue(screen(), screen().contains("\"$it\"")) }

    @Test fun myAppointmentsListsTheUpcomingVisitsInOrderAndOpensAnAppointmentsDetails() {
        // The calendar, camera and audio disclosures come first.
        val d = loggedInHome().tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK")
        assertEquals(d.screen(), "epic.mychart.android.library.components.ComponentActivity", d.activity.javaClass.name)
        d.assertShows("Upcoming", "Video visit", "Annual Physical", "Dr. Maria Lopez", "Dermatology Consult")
        val list = d.screen()
        assertTrue(list, list.indexOf("Video visit") < list.indexOf("Annual Physical") && list.indexOf("Annual Physical") < list.indexOf("Dermatology Consult"))

        d.tap("Annual Physical")
        d.assertShows("Family Medicine West, 1200 W Harrison St, Chicago, IL", "Please arrive 15 minutes early and bring your insurance card.",
            "Cancel appointment")
        assertFalse(d.screen(), d.screen().contains("Dermatology Consult"))
    }

    @Test fun aMessageIsReadAndAnsweredAndTheAnswerShowsInTheSentList() {
        val d = loggedInHome().tap("Medical Advice").tap("Messages")
        d.assertShows("Your lab results are ready", "Preparing for your video visit")

        d.tap("Your lab results are ready")
        d.assertShows("Dr. Maria Lopez", "Hello Jane, your recent lab results are within the normal range. No follow-up is needed.")
        d.tap("#wp_message_reply")
        // Typed at the start of the field, ahead of the quoted message that the reply keeps.
        d.activity.findViewById<EditText>(R.id.Compose_Message)!!.text.insert(0, "Thank you, doctor.")
        d.menu("#ComposeMenu_Send")
        d.assertShows("Message sent", "Your message has been sent.")
        d.tap("OK").back().tap("Sent")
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
}
