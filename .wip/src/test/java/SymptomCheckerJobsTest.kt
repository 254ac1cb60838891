package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.os.Looper
import android.widget.ListView
import android.widget.Spinner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import edu.ralritor.mobile.R
import edu.ralritor.mobile.StandIns
import edu.ralritor.mobile.ui.carefinder.CareFinderLandingActivity
import edu.ralritor.mobile.ui.carefinder.CareFinderMapper
import edu.ralritor.mobile.ui.carefinder.CareFinderViewModel
import edu.ralritor.mobile.ui.carefinder.CareOptionsDetailsViewModel
import edu.ralritor.mobile.ui.carefinder.CompareCareOptionsViewModel
import edu.ralritor.mobile.ui.carefinder.ServicesViewModel
import edu.ralritor.mobile.ui.carefinder.SymptomConditionsViewModel
import edu.ralritor.mobile.ui.carefinder.SymptomsListModel
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * DRAFT (not run yet: ChatActivity, SymptomsActivity, RecommendedCareActivity and the care finder are in
 * the knot). Issue 7: the body map to a symptom, a tell-us-more conversation to a recommendation, the
 * recommendation's care advice, and the care finder from a symptom to a compared care option, each
 * answered by the gateway stand-in (data/symptoms, data/carefinder).
 */
@RunWith(RobolectricTestRunner::class)
class SymptomCheckerJobsTest {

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

    /** Observes forever and returns the first SUCCESS (or fails on ERROR). */
    private fun <T> success(what: String, data: LiveData<T>): T {
        var value: T? = null
        data.observeForever { value = it }
        waitFor(what) { (value as Resource<*>?)?.status.let { it == ResourceState.SUCCESS || it == ResourceState.ERROR } }
        assertEquals(what + ": " + (value as Resource<*>).message, ResourceState.SUCCESS, (value as Resource<*>).status)
        return value!!
    }

    @Test fun bodyMapSkinListsItsSymptomsAndOpensTheChat() {
        val screen = Robolectric.buildActivity(SymptomsActivity::class.java).setup().get()
        // An adult male: the age and gender spinners decide ageInDays, without which nothing is fetched.
        screen.findViewById<Spinner>(R.id.gender_spinner).setSelection(1)
        screen.findViewById<Spinner>(R.id.year_spinner).setSelection(30)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<android.view.View>(R.id.button_full_body_skin).performClick()

        val list = screen.findViewById<ListView>(R.id.listView_symptoms_list)
        waitFor("skin symptoms") { list.adapter != null && list.adapter.count > 0 }
        assertEquals("Rash", list.adapter.getItem(0))

        list.performItemClick(null, 0, 0)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        assertEquals("1008", next.getStringExtra("concept_id"))
        assertEquals(ChatMethod.NORMAL_CHAT, next.getSerializableExtra("chat_method"))
    }

    @Test fun tellUsMoreConversationEndsInARecommendation() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = ChatIntents.createChatIntent(context, "Headache", "Head", "Headache", "1001", "10950", "M", null, ChatMethod.NORMAL_CHAT)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // The four opening messages, then the first tell-us-more question of the headache.
        waitFor("first question") { chat.findViewById<ListView>(R.id.listView_chat_list).adapter.count > 4 }
        val question = chat.findViewById<ListView>(R.id.listView_chat_list).adapter.getItem(4) as ChatMessage
        assertEquals("How did the headache start?", question.text)
        assertEquals(ChatAction.MULTIPLE_CHOICE, question.action)

        // The answers given so far (a sudden, worst-ever headache) go to the triage score.
        chat.onListsUpdated(arrayListOf("2002"), arrayListOf())
        waitFor("recommended care") { shadowOf(chat).peekNextStartedActivity() != null }
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(RecommendedCareActivity::class.java.name, next.component!!.className)
        assertTrue(next.getIntExtra("score_id", 0) >= 4)
    }

    @Test fun recommendationShowsCareAdviceFromTheCarePoints() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = context.createRecommendedCareIntent(2, "See your doctor", "See your doctor", "1001", "10950", "M", null,
            arrayListOf(MenuItem("MyCareTeam", "1")))
        val screen = Robolectric.buildActivity(RecommendedCareActivity::class.java, intent).setup().get()
        waitFor("care points") { screen.htmlString?.contains("Pain relief") == true }
        screen.binding.adviceButton.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CareAdviceWebViewActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("html_string_id")!!.contains("Rest in a quiet, dark room"))
    }

    @Test fun careFinderGoesFromASymptomToComparedCareOptions() {
        val screen = Robolectric.buildActivity(CareFinderLandingActivity::class.java).setup().get()
        val models = ViewModelProvider(screen, screen.viewModelFactory)

        val symptoms = models[CareFinderViewModel::class.java].apply { fetchSymptoms() }
        val symptom = (success("symptoms", symptoms.getSymptomsResult()).data as SymptomsListModel)
            .symptomsList.first { it.name == "Cough" }

        val conditions = models[SymptomConditionsViewModel::class.java].apply { fetchConditions(symptom.id) }
        val condition = success("conditions", conditions.liveData()).data!!.conditionsList.first()

        val options = models[CareOptionsDetailsViewModel::class.java].apply { loadVisitOptionsDetails(condition.id) }
        assertTrue(success("care options", options.visitOptionsDetails).data!!.careOptionsList.isNotEmpty())

        val services = models[ServicesViewModel::class.java].apply { loadServices() }
        val compare = models[CompareCareOptionsViewModel::class.java].apply { fetchCompareCareOptions() }
        val groups = CareFinderMapper().combineServices(
            success("compare", compare.compareLiveData).data, success("services", services.services).data
        ).compareOptionsDataList
        assertTrue(groups.isNotEmpty())

        // The compare tab shows the same groups.
        screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager_care_finder).currentItem = 2
        val list = screen.findViewById<android.widget.ExpandableListView>(R.id.expandable_compare_care_options_list)
        waitFor("compare tab") { list?.expandableListAdapter?.groupCount == groups.size }
    }
}
