/*
 * Checks that a portal fragment forwards progress, alerts, errors and closing to its host
 * activity. It also checks two small helpers: tab positions in right-to-left layouts and initials
 * taken from a name.
 */
package epic.mychart.android.library.fragments

import androidx.fragment.app.FragmentActivity
import epic.mychart.android.library.custominterfaces.MyChartFragmentHost
import epic.mychart.android.library.customobjects.DayWeekMonthYear
import epic.mychart.android.library.customobjects.IconDrawable
import epic.mychart.android.library.customobjects.ServiceError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import edu.ralritor.mobile.PhoneRunner

@RunWith(PhoneRunner::class)
class PortalBaseScreensTest {

    /**
     * Records each host call as a string, so the order and arguments of all calls can be compared
     * in a single assertion.
     */
    class HostActivity : FragmentActivity(), MyChartFragmentHost {
        val calls = mutableListOf<String>()
        override fun onProgressUpdate(progressMessage: String?) { calls += "progress:$progressMessage" }
        override fun onProgressFinished() { calls += "finished" }
        override fun onFragmentClosed(fragmentToBeClosed: MyChartFragment?) { calls += "closed" }
        override fun showMessage(messageId: Int, titleId: Int, activityShouldClose: Boolean, vararg varargs: Any?) { calls += "message:$activityShouldClose" }
        override fun showAlert(alertMessage: String?, alertTitle: String?, activityShouldClose: Boolean) { calls += "alert:$alertTitle:$alertMessage" }
        override fun onError(error: ServiceError?, activityShouldClose: Boolean) { calls += "error:${error?.statusCode}:$activityShouldClose" }
    }

    @Test
    fun fragmentReachesItsHostThroughTheHostCalls() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = MyChartFragment()
        // commitNow attaches the fragment before the calls below, so it can reach its host
        // immediately.
        host.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        fragment.showLoadingDialog("Loading")
        fragment.hideLoadingDialog()
        fragment.displayOkAlertForFragment("Body", "Title", true)
        fragment.onWebServiceTaskFailed(ServiceError(503, "down"), false)
        fragment.finishFragment()

        // Expects five calls in order. The error keeps status code 503 and close flag false, and
        // showMessage is never reached.
        assertEquals(listOf("progress:Loading", "finished", "alert:Title:Body", "error:503:false", "closed"), host.calls)
    }

    @Test
    fun tabPositionsMirrorRightToLeft() {
        // With right-to-left on, DAY sits at position 3 and WEEK at position 2. Without it, get
        // maps a value's position back to that same value.
        assertEquals(3, DayWeekMonthYear.DAY.getPosition(true))
        assertEquals(DayWeekMonthYear.WEEK, DayWeekMonthYear.get(2, true))
        assertEquals(DayWeekMonthYear.MONTH, DayWeekMonthYear.get(DayWeekMonthYear.MONTH.getPosition(false), false))
        // Leading, trailing and repeated spaces are ignored. The first and last words give
        // upper-case initials, and the middle word is skipped.
        assertEquals("JS", IconDrawable.initialsOf(" jane  q smith "))
    }
}
