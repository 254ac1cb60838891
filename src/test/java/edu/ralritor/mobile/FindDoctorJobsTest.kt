package edu.ralritor.mobile

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.AutoCompleteTextView
import edu.ralritor.mobile.app.RushApplication
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Find a doctor from the home grid: search by name and by specialty, the screening before booking, favourite doctors signed in (gateway stand-in data). */
@RunWith(PhoneRunner::class)
class FindDoctorJobsTest {
    private var driver: AppDriver? = null

    /** A signed-in test logs out through the app, so that the next test starts signed out. */
    @After fun logOut() {
        driver?.let { WPAPIAuthentication.logout(it.activity) }
        // A new app process starts with the screening's answers unset (the flags are static).
        RushApplication.defaultConfig.userInfectedWithCovid = false
        RushApplication.defaultConfig.covidQuestionsShownOnce = false
    }

    private fun signedIn(): AppDriver {
        val d = AppDriver().also { driver = it }.start().settle().tap("I agree").tap("OK").tap("Log in")
            .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("#button_login")
        if (d.screen().contains("medical emergency, call 911")) d.tap("OK")
        return d.tap("Find a Doctor")
    }

    private fun search(): AppDriver = AppDriver().start().settle().tap("I agree").settle().tap("OK").settle()
        .tap("Continue as a guest").settle().tap("OK").settle().tap("Find a Doctor").settle()

    /** Searches and closes the help overlay shown over the first results. */
    private fun results(d: AppDriver): String = closeHelp(d.tap("#button_search_doc_tab_search")).screen()

    private fun closeHelp(d: AppDriver): AppDriver {
        while (d.activity.javaClass.simpleName == "HelpOverlayActivity") d.back()
        return d
    }

    @Test fun searchByNameListsOnlyThatDoctor() {
        val screen = results(search().type("#autocomplete_search_by_name_or_keyword", "Diaz"))
        assertTrue(screen, screen.contains("Carmen Diaz, MD"))
        assertFalse(screen, screen.contains("Amelia Hart, MD"))
    }

    @Test fun searchBySpecialtyListsItsDoctors() {
        // The specialty field is a picker: a tap opens the specialties, whose search "Card" narrows to Cardiology.
        val d = search().tap("#autocomplete_clinical_area").type("#editText_search", "Card")
        assertTrue(d.screen(), d.screen().contains("Cardiology") && !d.screen().contains("Family Medicine"))
        val screen = results(d.tap("Cardiology"))
        assertTrue(screen, screen.contains("Amelia Hart, MD") && screen.contains("Benjamin Okafor, MD"))
        assertFalse(screen, screen.contains("Carmen Diaz, MD"))
    }

    @Test fun tappingADoctorOpensTheirDetails() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        d.tap("Amelia Hart, MD").tap("Cancel") // the location disclosure: the details show without the mileage
        if (d.activity.javaClass.simpleName == "HelpOverlayActivity") d.back()
        assertTrue(d.screen(), d.activity.javaClass.simpleName == "SearchDocDetailsActivity" && d.screen().contains("Amelia Hart, MD"))
        val tabs = d.tap("Location and contacts").tap("Insurance").screen()
        assertTrue(tabs, tabs.contains("312-555-0100") && tabs.contains("Blue Cross PPO,\nMedicare"))
    }

    @Test fun theDetailsAskForLocationWithTheDisclosureAndShowTheTabsOnceAllowed() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        d.tap("Amelia Hart, MD")
        assertTrue(d.screen(), d.screen().contains("uses your device's location"))
        closeHelp(d.tap("OK").allow()) // the phone's prompt asks for location
        assertTrue(d.screen(), d.tap("Location and contacts").screen().contains("312-555-0100"))
    }

    @Test fun theFilterNarrowsTheSearchToTheChosenGender() {
        val d = search().tap("#autocomplete_clinical_area").tap("Cardiology").tap("#editText_search_more_filters")
        val screen = results(d.tap("Female"))
        assertTrue(screen, screen.contains("Amelia Hart, MD"))
        assertFalse(screen, screen.contains("Benjamin Okafor, MD"))
    }

    @Test fun aNameNoDoctorHasShowsTheNoDoctorMessage() {
        val screen = search().type("#autocomplete_search_by_name_or_keyword", "Nobody").tap("#button_search_doc_tab_search").screen()
        assertTrue(screen, screen.contains("No doctors were found."))
    }

    @Test fun bookingAsksTheScreeningThenOffersTheDoctorsDepartment() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        d.tap("#textView_doc_search_result_book_appointment")
        assertTrue(d.screen(), d.screen().contains("have you tested positive for COVID-19?"))
        d.tap("No").tap("No").tap("Schedule an in-person appointment").back()
        val screen = d.screen()
        assertTrue(screen, screen.contains("Heart Center"))
    }

    @Test fun aScreeningAnswerForAVideoVisitOnlyOpensTheDoctorsVideoVisit() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        // Tested positive, then "No" to the third question: a call or a video visit, no in-person visit.
        d.tap("#textView_doc_search_result_book_appointment").tap("Yes").tap("No")
        assertTrue(d.screen(), d.screen().contains("please schedule a video visit instead") && !d.screen().contains("Schedule an in-person appointment"))
        closeHelp(d.tap("Video visit"))
        assertTrue(d.screen(), d.activity.javaClass.simpleName == "AppointmentDetailsActivity" && d.screen().contains("Heart Center"))
    }

    /** As a guest, Care Finder from "Cough" to Flu's "Find a doctor": the doctors' results. */
    private fun fluDoctors(): AppDriver {
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Continue as a guest").tap("OK")
            .tap("Care Finder").type("#autocomplete_whats_wrong", "Cough")
        val field = d.activity.findViewById<AutoCompleteTextView>(R.id.autocomplete_whats_wrong)!!
        field.onItemClickListener.onItemClick(null, field, 0, 0) // the user picks the suggestion
        closeHelp(d.settle().tap("Flu").tap("Find a doctor"))
        return d
    }

    @Config(qualifiers = "w360dp-h1600dp") // a tall phone: every care option is laid out
    @Test fun selectingADifferentDoctorOnTheScreeningReturnsToTheResultsBelow() {
        val d = fluDoctors()
        val results = d.activity
        assertTrue(d.screen(), results.javaClass.simpleName == "SearchDocResultActivity")
        d.tap("#textView_doc_search_result_book_appointment").tap("No").tap("No").tap("Select a different doctor")
        assertTrue(d.screen(), closeHelp(d).activity === results)
    }

    @Config(qualifiers = "w360dp-h1600dp") // a tall phone: every care option is laid out
    @Test fun theResultsCallButtonOpensTheDoctorsLocationAndContacts() {
        val d = fluDoctors()
        closeHelp(d.tap("#textView_doc_search_result_call").tap("Cancel")) // Cancel: the location disclosure
        assertTrue(d.screen(), d.activity.javaClass.simpleName == "SearchDocDetailsActivity"
            && d.activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager_doc_details)!!.currentItem == 1)
    }

    @Test fun selectingADifferentDoctorOnTheScreeningReturnsToTheSearchTabsList() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        val tabs = d.activity
        d.tap("#textView_doc_search_result_book_appointment").tap("No").tap("No").tap("Select a different doctor")
        assertTrue(d.screen(), closeHelp(d).activity === tabs && d.screen().contains("Amelia Hart, MD"))
        // The list's next booking is the video visit the screening offered, not the screening again.
        closeHelp(d.tap("#textView_doc_search_result_book_appointment"))
        assertTrue(d.screen(), d.activity.javaClass.simpleName == "AppointmentDetailsActivity" && d.screen().contains("Heart Center"))
    }

    private fun count(d: AppDriver, text: String) = Regex(Regex.escape(text)).findAll(d.screen()).count()

    @Test fun aFavouriteDoctorIsKeptAndShownInTheFavouritesTabUntilRemoved() {
        val d = signedIn().type("#autocomplete_search_by_name_or_keyword", "Okafor")
        results(d).also { assertTrue(it, count(d, "Benjamin Okafor, MD") == 1) }
        d.tap("#textView_doc_search_result_add_to_list").tap("Favorites")
        assertTrue(d.screen(), count(d, "Benjamin Okafor, MD") == 2)

        repeat(3) { if (d.activity.javaClass.simpleName == "SearchDoctorActivity") d.back() }
        if (d.screen().contains("medical emergency, call 911")) d.tap("OK")
        d.tap("Find a Doctor").tap("Favorites")
        assertTrue(d.screen(), count(d, "Benjamin Okafor, MD") == 1)
        d.tap("#textView_doc_search_result_add_to_list").tap("Yes")
        assertTrue(d.screen(), count(d, "Benjamin Okafor, MD") == 0)
    }

    @Test fun theCareTeamTabListsThePatientsCareTeam() {
        val screen = closeHelp(signedIn().tap("My care team")).screen()
        assertTrue(screen, screen.contains("Carmen Diaz, MD") && screen.contains("Amelia Hart, MD"))
        assertFalse(screen, screen.contains("Benjamin Okafor, MD"))
    }

    @Test fun aSignedInUserBooksASlotAndTheSameSlotIsThenRefused() {
        // A new app process asks the screening again (the flag is static and outlives an earlier test's answers).
        edu.ralritor.mobile.app.RushApplication.defaultConfig.covidQuestionsShownOnce = false
        val d = signedIn().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        d.tap("#textView_doc_search_result_book_appointment").tap("No").tap("No").tap("Schedule an in-person appointment")
        closeHelp(d).tap("Heart Center")
        // The calendar opens on the first day with open slots; folded to its week, the day's times show below it.
        closeHelp(d).tap("#button_appointment_details_collapse_expand_arrow")
        // The gateway's day and times (yyyy-MM-dd, HH:mm:ss) show in words and hours with AM or PM.
        assertTrue(d.screen(), Regex("\"[A-Z][a-z]+day, [A-Z][a-z]{2} \\d{2}, \\d{4}\"").containsMatchIn(d.screen()) && Regex("\"\\d{2}:\\d{2} [AP]M\"").containsMatchIn(d.screen()))
        d.tap("#button_appointment_details_time").tap("Book appointment")
        assertTrue(d.screen(), Regex("Your appointment with Amelia Hart, MD on [A-Z][a-z]+day, .* at \\d{2}:\\d{2} [AP]M is booked.").containsMatchIn(d.screen()))
        // The confirmation's second button lies inside the dialog, where a finger reaches it.
        assertTrue(d.screen(), org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok)!!.getGlobalVisibleRect(android.graphics.Rect()))
        // The booked visit goes to the phone's calendar app as a new event.
        val event = d.tap("Add to calendar").outside.last()
        assertTrue("$event", event.action == Intent.ACTION_INSERT && event.getStringExtra(CalendarContract.Events.TITLE) == "Appointment with Amelia Hart, MD"
            && event.getStringExtra(CalendarContract.Events.EVENT_LOCATION) == "Heart Center")
        d.tap("Heart Center").tap("#button_appointment_details_collapse_expand_arrow")
            .tap("#button_appointment_details_time").tap("Book appointment")
        assertTrue(d.screen(), d.screen().contains("is no longer available") && !d.screen().contains("is booked."))
    }

    /** Signed in, the body map's Headache (mild, not pregnant) recommends "See your doctor"; "My Care Team" shows the portal's care team. */
    @Test @Config(qualifiers = "w360dp-h1600dp") // a tall phone: every chat row is laid out
    fun seeYourDoctorOpensThePortalCareTeam() {
        val d = AppDriver().also { driver = it }.start().settle().tap("I agree").tap("OK").tap("Log in")
            .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("#button_login").tap("OK")
        d.tap("Medical Advice").tap("Symptoms").activity.findViewById<Spinner>(R.id.spinner_pregnancy_question)!!.setSelection(1)
        d.settle().tap("Head").tap("Forehead").tap("Headache").tap("Slowly, over hours or days").tap("Mild")
        repeat(2) { // no other symptom, no warning sign
            val chat = d.activity.findViewById<ListView>(R.id.listView_chat_list)!!
            val rows = (0 until chat.childCount).mapNotNull { chat.getChildAt(it).findViewById<ListView>(R.id.listView_symptom_list) }.last()
            (0 until rows.childCount).forEach { rows.getChildAt(it).findViewById<RadioButton>(R.id.radio_button_no)!!.performClick() }
            rows.getChildAt(rows.childCount - 1).findViewById<Button>(R.id.multiple_choice_next_button)!!.performClick()
            d.settle()
        }
        assertTrue(d.screen(), d.screen().contains("See your doctor") && d.screen().contains("My Care Team"))
        d.tap("#button_option1") // the first care option, My Care Team
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.careteam.CareTeamActivity", d.activity.javaClass.name)
        val web = shadowOf(webView(d.activity.findViewById(R.id.care_team_container)!!)!!)
        assertEquals("http://127.0.0.1:18081/MyChart/app/careteam", web.lastLoadedUrl)
        val page = (java.net.URL(web.lastLoadedUrl).openConnection() as java.net.HttpURLConnection).apply { web.lastAdditionalHttpHeaders.forEach { (k, v) -> setRequestProperty(k, v) } }.inputStream.reader().readText()
        assertTrue(page, page.contains("<h1>Jane Doe</h1>") && page.contains("Dr. Maria Lopez"))
    }
}
