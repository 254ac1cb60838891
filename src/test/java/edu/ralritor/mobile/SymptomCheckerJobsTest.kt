package edu.ralritor.mobile

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SearchView
import android.widget.TextView
import edu.ralritor.mobile.app.RushApplication
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Each job from the program's start as a guest: the care finder from a symptom to its care
 * options and their comparison; the body map through a symptom's questions to the recommended care,
 * its care advice and a doctor of the specialty picked (a warning sign: call 911); a service's details to its
 * doctors; the chat button's conversation and its booking and care team endings (signed in: the care team's results screen). The gateway stand-in answers from data/carefinder, data/symptoms and
 * data/chatbot.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: every list row is laid out
class SymptomCheckerJobsTest {
    private val chat = "edu.ralritor.mobile.ui.symptomcheckernative.ChatActivity"
    private var signedIn: AppDriver? = null

    /** A signed-in test logs out through the app; the chat's first-question flag is static and starts unset in a new app process. */
    @After fun logOut() {
        signedIn?.let { WPAPIAuthentication.logout(it.activity) }
        RushApplication.defaultConfig.covidQuestionsShownOnce = false
    }

    private fun guestHome() = AppDriver().start().settle()
        .tap("I agree").tap("OK").tap("Continue as a guest").tap("OK")

    private fun AppDriver.shows(vararg texts: String): AppDriver {
        val s = screen()
        texts.forEach { assertTrue("no \"$it\" on\n$s", s.contains("\"$it\"") || s.contains(" $it")) }
        return this
    }

    @Test fun careFinderLeadsFromASymptomToItsCareOptionsAndComparesThem() {
        val d = guestHome().tap("Care Finder").shows("What's wrong? Symptoms or a condition") // the field's hint
            .type("#autocomplete_whats_wrong", "cough").tap("Cough") // the suggestion
        d.shows("Common cold", "Flu", "None of the above")

        d.tap("Flu").shows("Urgent Care", "Primary Care", "On-Demand Video Visit", "Find a doctor", "$150")
        assertFalse(d.screen(), d.screen().contains("E-Visit"))
        // "None of the above" offers every service.
        d.back().tap("None of the above").shows("One of these care options may be right for you.", "E-Visit", "$35")

        d.tap("Learn more").shows("See a clinician by video from your phone, any time of day.")
        d.tap("Compare options").shows("E-Visit", "Emergency Room")
        d.tap("Conditions treated").shows("Possible heart attack", "Skin rash or hives")
        for (tab in listOf("Care finder", "Services", "Compare options", "Conditions treated"))
            assertEquals(tab, emptyList<String>(), loadersShown(d.tap(tab).activity)) // no loading circle on a loaded tab
    }

    /** Answers the yes/no rows of the chat's last multiple-answer question, then taps its Next. */
    private fun AppDriver.answer(vararg yes: Boolean): AppDriver {
        val chat = activity.findViewById<ListView>(R.id.listView_chat_list)!!
        val rows = (0 until chat.childCount).mapNotNull { chat.getChildAt(it).findViewById<ListView>(R.id.listView_symptom_list) }.last()
        assertEquals(screen(), yes.size, rows.childCount) // every option row is drawn
        yes.forEachIndexed { i, y -> rows.getChildAt(i).findViewById<RadioButton>(if (y) R.id.radio_button_yes else R.id.radio_button_no)!!.performClick() }
        rows.getChildAt(yes.size - 1).findViewById<Button>(R.id.multiple_choice_next_button)!!.performClick()
        return settle()
    }

    /** The body map as a 30-year-old man, the chest's "Chest pain" tapped: its chat. */
    private fun chestPainChat(): AppDriver = symptomChat(bodyMap(), "Chest", "Chest pain", 0)

    /** The body map as a 30-year-old man. */
    private fun bodyMap(): AppDriver {
        val d = guestHome().tap("Medical Advice").tap("Symptoms")
        // The guest form opens on infants' months: the person picks male, "Older than 24 months" (back to years), then 30 years.
        d.tap("#gender_spinner").tap("Male").tap("#month_spinner").tap("Older than 24 months").tap("OK").tap("#year_spinner").tap("30 years")
        return d
    }

    /** On the body map, [area]'s [symptom] (its row [row]) tapped: its chat. */
    private fun symptomChat(d: AppDriver, area: String, symptom: String, row: Int): AppDriver {
        d.tap(area).shows(symptom)
        val symptoms = d.activity.findViewById<ListView>(R.id.listView_symptoms_list)!!
        assertEquals(symptom, symptoms.adapter.getItem(row))
        symptoms.performItemClick(symptoms.getChildAt(row), row, 0) // the user taps the row
        d.settle()
        assertEquals(d.screen(), chat, d.activity.javaClass.name)
        return d
    }

    @Test fun bodyMapLeadsThroughTheQuestionsToRecommendedCareItsAdviceAndADoctor() {
        val d = chestPainChat()
        d.shows("When does the chest pain come on?", "With exertion").tap("When I breathe deeply")
        d.shows("How bad is the pain?").tap("Mild")
        d.shows("Do you also have any of these?", "Shortness of breath", "Sweating", "Heartburn").answer(false, false, false)
        d.shows("Do you have any of these warning signs?", "Fainting").answer(false, false)

        // The stand-in's triage of these answers: urgent care, with its care options.
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity", d.activity.javaClass.name)
        d.shows("Visit urgent care", "Visit Urgent Care", "On-Demand Video Visits", "Find A Doctor")
        d.tap("#button_care_advice")
        val page = shadowOf(d.activity.findViewById<WebView>(R.id.care_advice_webView)!!).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Stop and rest"))

        d.back().tap("#button_option3").shows("Cardiology", "Family Medicine")
        val search = d.activity.findViewById<SearchView>(R.id.scSearchView_speciality)!!
        search.setQuery("Dentistry", false)
        d.settle().shows("No specialties match your search.")
        search.setQuery("card", false)
        assertFalse(d.settle().shows("Cardiology").screen().contains("Family Medicine"))
        d.tap("Cardiology")
        while (d.activity.javaClass.simpleName == "HelpOverlayActivity") d.back()
        d.shows("Amelia Hart, MD", "Benjamin Okafor, MD")
        assertFalse(d.screen(), d.screen().contains("Carmen Diaz, MD"))
    }

    @Test fun coughAndTheEyesGoThroughTheirQuestionsToRecommendedCare() {
        val d = symptomChat(bodyMap(), "Chest", "Cough", 1)
        d.shows("How long have you been coughing?").tap("3 weeks or longer")
        d.shows("How bad is the cough?").tap("Mild").answer(true, false, false).answer(false, false)
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity", d.activity.javaClass.name)
        d.shows("See your doctor")

        d.back().back().tap("Head")
        symptomChat(d, "Eyes", "Red or painful eye", 0).shows("How did the eye problem start?").tap("After something got into the eye")
        d.shows("How bad is the eye pain?").tap("Mild or none").answer(false, false, false).answer(false, false)
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity", d.activity.javaClass.name)
        d.shows("Visit urgent care")
    }

    /** Taps each area button the body map shows now (not those that turn it or open the head): each lists its symptoms under a heading. */
    private fun AppDriver.eachShownAreaListsSymptoms(): AppDriver {
        fun buttons(v: View): List<Button> = if (!v.isShown) emptyList() else if (v is Button) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } }.orEmpty()
        val areas = buttons(activity.window.decorView).map { it.text.toString() } - setOf("Turn around", "Head", "Full body")
        assertTrue(screen(), areas.size >= 4)
        areas.forEach { area ->
            tap(area)
            val list = activity.findViewById<ListView>(R.id.listView_symptoms_list)!!
            val heading = activity.findViewById<TextView>(R.id.textView_symptoms_list_header)!!
            assertTrue("$area:\n${screen()}", list.isShown && list.count > 0 && heading.isShown && heading.text.isNotBlank())
        }
        return this
    }

    /** The body map's areas, front, back and the head's. */
    private fun AppDriver.everyAreaListsSymptoms(): AppDriver = eachShownAreaListsSymptoms().tap("Turn around").eachShownAreaListsSymptoms()
        .tap("Turn around").tap("Head").eachShownAreaListsSymptoms().tap("Full body")

    @Test fun everyBodyMapAreaListsSymptomsForAManAndAWomanAndDizzinessAndRashReachRecommendedCare() {
        val d = bodyMap().everyAreaListsSymptoms()
        symptomChat(d.tap("Head"), "Forehead", "Dizziness", 1).shows("What does the dizziness feel like?").tap("The room is spinning")
        d.shows("How bad is it?").tap("Mild, it comes and goes").answer(false, false, false).answer(false, false)
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity", d.activity.javaClass.name)
        d.shows("See your doctor")
        symptomChat(d.back().back().tap("Full body"), "Skin", "Rash", 0).shows("How did the rash start?").tap("Slowly, over days")
        d.shows("How much does it itch or hurt?").tap("A little").answer(false, false, false).answer(false, false)
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity", d.activity.javaClass.name)
        d.shows("Care for yourself at home")

        d.back().back().tap("#gender_spinner").tap("Female").tap("#spinner_pregnancy_question").tap("No").everyAreaListsSymptoms()
        d.tap("Genitals").shows("Vaginal discharge or itching")
    }

    @Test fun aWarningSignRaisesTheTriageToCalling911() {
        val d = chestPainChat().tap("With exertion").tap("Severe").answer(true, false, false).answer(false, true)
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity", d.activity.javaClass.name)
        d.shows("Call 911 now", "Call 911")
        assertFalse(d.screen(), d.screen().contains("Find A Doctor"))
        d.tap("#button_option1").shows("If you think you have an emergency, call 911 now.")
    }

    @Test fun aWarningSignAnsweredYesThenChangedToNoDoesNotRaiseTheTriage() {
        val d = chestPainChat().tap("When I breathe deeply").tap("Mild").answer(false, false, false)
        d.shows("Do you have any of these warning signs?", "Fainting")
        val chat = d.activity.findViewById<ListView>(R.id.listView_chat_list)!!
        val rows = (0 until chat.childCount).mapNotNull { chat.getChildAt(it).findViewById<ListView>(R.id.listView_symptom_list) }.last()
        rows.getChildAt(1).findViewById<RadioButton>(R.id.radio_button_yes)!!.performClick() // Fainting: Yes, then No below
        d.answer(false, false)
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity", d.activity.javaClass.name)
        d.shows("Visit urgent care")
        assertFalse(d.screen(), d.screen().contains("Call 911"))
    }

    @Test fun careFinderServiceDetailsFindPrimaryCareDoctors() {
        val d = guestHome().tap("Care Finder").tap("Services").tap("Primary Care")
        d.shows("Monday to Friday, 8 AM to 5 PM", "Strep throat").tap("Find a doctor")
        while (d.activity.javaClass.simpleName == "HelpOverlayActivity") d.back()
        // The care finder's specialty codes (FM,IM,PED) give the directory's doctors of those specialties.
        d.shows("Carmen Diaz, MD", "David Chen, DO", "Farid Haddad, MD")
        assertFalse(d.screen(), d.screen().contains("Amelia Hart, MD"))
    }

    /** The care finder's services that lead out of the app: a visit at home in the app's web view, booking online in the browser. */
    @Test fun careFinderServicesRequestAHomeVisitAndBookOnline() {
        val d = guestHome().tap("Care Finder").tap("Services").tap("Care at Home").tap("Request a home visit")
        assertEquals(d.screen(), "edu.ralritor.mobile.util.WebViewUtilActivity", d.activity.javaClass.name)
        assertEquals("Request A Visit", d.activity.intent.getStringExtra("page_title"))
        d.back().back().tap("Book Online").tap("Book a time online")
        assertEquals(android.content.Intent.ACTION_VIEW, d.outside.last().action)
        assertTrue(d.outside.last().data.toString(), d.outside.last().data.toString().contains("/openscheduling/"))
    }

    @Test fun chatButtonConversationLeadsToThePageAskedFor() {
        val d = guestHome().tap("Location and directions").tap("ER Wait Times").tap("Chat")
        assertEquals(d.screen(), chat, d.activity.javaClass.name)
        d.shows("Before we begin, are you concerned that you may have coronavirus (COVID-19)?").tap("No")
        // Text the bot does not understand gets the app's help card, and the chat goes on.
        d.type("#editText_chat_bot_query_text", "Purple elephants").tap("Send").shows("How can I help?")
        d.type("#editText_chat_bot_query_text", "How long is the ER wait right now?").tap("Send")
        d.shows("Would you like to see emergency room wait times?").tap("Yes")
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.waittimes.ERWaitTimesActivity", d.activity.javaClass.name)
        // Booking and the care team end the chat too.
        d.back().type("#editText_chat_bot_query_text", "I want to book an appointment").tap("Send")
        d.shows("What kind of visit would you like?").tap("In-person visit")
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.searchdoctor.SearchDoctorActivity", d.activity.javaClass.name)
        d.back().type("#editText_chat_bot_query_text", "Show my care team").tap("Send")
        d.shows("Would you like to see your care team?").tap("Yes").shows("Please log in to use this feature.") // a guest is asked to log in
        // Logged in from there, the chat shows the patient's care team.
        signedIn = d.tap("OK").type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("#button_login")
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity", d.activity.javaClass.name)
        d.shows("Carmen Diaz, MD", "Amelia Hart, MD")
    }

    @Test fun signedInTheChatsCareTeamListsThePatientsDoctorsAndADoctorOpensWithTheirSchedule() {
        val d = AppDriver().also { signedIn = it }.loggedInHome().tap("Location and directions").tap("ER Wait Times").tap("Chat")
        d.shows("Before we begin, are you concerned that you may have coronavirus (COVID-19)?").tap("No")
        d.type("#editText_chat_bot_query_text", "Show my care team").tap("Send").shows("Would you like to see your care team?").tap("Yes")
        val team = d.activity
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity", team.javaClass.name)
        d.shows("Carmen Diaz, MD", "Amelia Hart, MD", "Grace Kim, MD") // the gateway's care team of jdoe
        assertFalse(d.screen(), d.screen().contains("Benjamin Okafor, MD"))
        // Booking asks the screening (its first questions were answered in the chat); "Select a different doctor"
        // comes back to the team, now only the doctors with video-visit slots.
        d.tap("#textView_doc_search_result_book_appointment").tap("Select a different doctor")
        assertTrue(d.screen(), d.activity === team && d.screen().contains("Amelia Hart, MD") && !d.screen().contains("Grace Kim, MD"))
        d.tap("Amelia Hart, MD").tap("Cancel") // the location disclosure: the details show without the mileage
        while (d.activity.javaClass.simpleName == "HelpOverlayActivity") d.back()
        assertEquals(d.screen(), "edu.ralritor.mobile.ui.searchdoctor.SearchDocDetailsActivity", d.activity.javaClass.name)
        d.shows("Amelia Hart, MD")
        // Nothing is handed back to the chat: back there a new conversation starts.
        d.back().back()
        assertEquals(d.screen(), chat, d.activity.javaClass.name)
        assertTrue(d.screen(), d.screen().contains("today?") && !d.screen().contains("Would you like to see your care team?"))
    }
}
