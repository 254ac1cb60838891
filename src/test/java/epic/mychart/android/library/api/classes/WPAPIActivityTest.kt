/*
 * Checks how WPAPIActivity decides access to a feature and builds its intent, based on
 * authentication status, the person's security points and whether a feature name is known. Access
 * answers use the person passed in. Intents follow the current person set through
 * WPAPIPersonManager.
 */
package epic.mychart.android.library.api.classes

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brivitra.patientengagement.authentication.login.utilities.LoginResultCode
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLoginListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import edu.ralritor.mobile.PhoneRunner
import org.robolectric.RuntimeEnvironment

@RunWith(PhoneRunner::class)
class WPAPIActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds a session person from JSON with an account id, a full name and a list of security
     * points.
     */
    private fun person(id: String, vararg points: String) = SessionPerson(
        JSONObject().put("AccountId", id).put("Fullname", "Person $id").put("SecurityPoints", org.json.JSONArray(points.toList())))

    /**
     * Ends the portal session after each test, so the persons and status set here do not carry
     * into the next one.
     */
    @After fun tearDown() = PortalLogin.endSession(context)

    @Test fun accessFollowsLoginSecurityAndKnownFeatures() {
        val me = person("1", "INBOX", "PLANOFCARE")
        // The person holds INBOX, but without authentication the answer is still
        // NOT_AUTHENTICATED.
        assertEquals(WPAPIAccessResult.NOT_AUTHENTICATED, WPAPIActivity.accessResultForActivity(WPAPIActivityIdentifier.Messages(), me))

        WPAPIPersonManager.setPersons(listOf(me, person("2")))
        WPAPIUserManager.setAuthenticationStatus(WPAPIAuthenticationStatus.FULLY_AUTHENTICATED)
        assertEquals(WPAPIAccessResult.ACCESS_ALLOWED, WPAPIActivity.accessResultForActivity(WPAPIActivityIdentifier.Messages(), me))
        // Test results need a security point this person lacks.
        assertEquals(WPAPIAccessResult.MISSING_SECURITY, WPAPIActivity.accessResultForActivity(WPAPIActivityIdentifier.TestResults(), me))
        // The link form is matched against the PLANOFCARE point despite the different letter case.
        // An unknown feature such as Referrals gives MISSING_SERVER_UPDATE instead.
        assertEquals(WPAPIAccessResult.ACCESS_ALLOWED, WPAPIActivity.accessResultForActivity("epichttp://PlanOfCare", me))
        assertEquals(WPAPIAccessResult.MISSING_SERVER_UPDATE, WPAPIActivity.accessResultForActivity("epichttp://Referrals", me))

        assertEquals("epic.mychart.android.library.messages.MessagesActivity",
            WPAPIActivity.makeIntentForActivity(WPAPIActivityIdentifier.Messages(), context)!!.component!!.className)
        // A link becomes a titled web page at the server URL, with a lower-case path and the query
        // kept.
        assertEquals(PortalClient.getServerUrl(context) + "/app/planofcare?x=1",
            WPAPIActivity.makeIntentForActivity("epichttp://PlanOfCare?x=1", context)!!.getStringExtra("titled web url"))
        // No intent is built when access is refused.
        assertNull(WPAPIActivity.makeIntentForActivity(WPAPIActivityIdentifier.TestResults(), context))

        // Switching to the second person: their (empty) security now decides.
        WPAPIPersonManager.setCurrentPerson(context, WPAPIPersonManager.getPersonList()[1])
        // The second person has no security points, so even Messages gets no intent.
        assertNull(WPAPIActivity.makeIntentForActivity(WPAPIActivityIdentifier.Messages(), context))
    }
}
