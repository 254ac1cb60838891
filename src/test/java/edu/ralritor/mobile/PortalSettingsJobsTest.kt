package edu.ralritor.mobile

import android.Manifest
import android.content.Intent
import android.os.LocaleList
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import edu.ralritor.mobile.ui.patienttracking.RushNotificationService
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.LocalDate
import org.robolectric.annotation.Config
import stubs.portal.AlertsRoutes

/** The portal's account settings (from My Profile), the to-do page and the linked accounts, as the logged-in user jdoe: communication preferences, two-step verification, account deactivation and the authenticator app there. */
@RunWith(PhoneRunner::class)
class PortalSettingsJobsTest {
    private var driver: AppDriver? = null

    private val phoneLocales = LocaleList.getDefault()

    @After fun logOut() {
        if (LocaleList.getDefault() != phoneLocales) phoneLanguage(phoneLocales.toLanguageTags())
        WPAPIAuthentication.logout(driver?.activity)
    }

    /** Android's side of a language change in the phone's settings: the new language list, then the system's broadcast. */
    private fun phoneLanguage(tags: String) {
        LocaleList.setDefault(LocaleList.forLanguageTags(tags))
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun loggedInHome(): AppDriver = AppDriver().also { driver = it }.loggedInHome()

    private fun AppDriver.openAccountSettings() = tap("Account Settings").also { assertOn("epic.mychart.android.library.components.ComponentActivity") }

    private fun accountSettings() = loggedInHome().tap("#menu").tap("My Profile").openAccountSettings()

    private fun AppDriver.assertOn(name: String) = assertEquals(screen(), name, activity.javaClass.name)

    private fun nodes(v: View, out: MutableList<SemanticsNode> = ArrayList()): List<SemanticsNode> {
        fun collect(n: SemanticsNode) { out += n; n.children.forEach { collect(it) } }
        if (v is ViewRootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) nodes(v.getChildAt(i), out)
        return out
    }

    /** Whether the setting row showing [title] is switched on. */
    private fun AppDriver.isOn(title: String): Boolean {
        val text = nodes(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == title } == true }
        return generateSequence(text) { it.parent }.firstNotNullOf { it.config.getOrNull(SemanticsProperties.ToggleableState) } == ToggleableState.On
    }

    @Test fun accountSettingsOpenFromMyProfileAndThePreviewFeaturesChoiceIsKeptOnThePortal() {
        val d = accountSettings()
        val title = "Try new features early"
        assertTrue(d.screen(), d.screen().contains("Account settings") && d.screen().contains(" linked device"))
        val before = d.isOn(title)
        d.tap(title)
        assertEquals(!before, d.isOn(title))
        d.back().openAccountSettings()
        assertEquals(!before, d.isOn(title))
        d.tap(title)
    }

    /** The contact information row shows the user's e-mail and phone from the portal; its screen refuses a wrong address and the portal keeps a change. */
    @Test fun contactInformationOpensFromTheSettingsAndAChangeIsKeptOnThePortal() {
        val row = "Contact information"
        val d = accountSettings()
        assertTrue(d.screen(), d.screen().contains("Email: jdoe@example.org, phone: 555-0100"))
        d.tap(row).assertOn("epic.mychart.android.library.accountsettings.NotificationPreferencesActivity")
        fun email() = d.activity.findViewById<EditText>(R.id.wp_notification_preferences_email)!!
        assertEquals("jdoe@example.org", email().text.toString())
        d.type("#wp_notification_preferences_email", "jane@").tap("#wp_notification_preferences_save")
        assertEquals("Enter a valid email address.", email().error?.toString())
        d.type("#wp_notification_preferences_email", "jane.d@example.org").tap("#wp_notification_preferences_save")
        assertTrue(d.screen(), d.screen().contains("Email: jane.d@example.org, phone: 555-0100"))
        d.back().openAccountSettings()
        assertTrue(d.screen(), d.screen().contains("Email: jane.d@example.org, phone: 555-0100"))
        d.tap(row).type("#wp_notification_preferences_email", "jdoe@example.org").tap("#wp_notification_preferences_save")
    }

    private fun AppDriver.page() = URL(shadowOf(webView(activity.window.decorView)!!).lastLoadedUrl).readText()

    /** The organisation offers communication preferences: the row opens the portal's page, which keeps a changed choice. */
    @Test fun communicationPreferencesOpenThePortalsPageWhichKeepsTheChoices() {
        val d = accountSettings().tap("Communication preferences")
        d.assertOn("epic.mychart.android.library.customactivities.TitledWebViewActivity")
        val url = shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/app/communicationpreferences?token="))
        assertTrue(d.page(), d.page().contains("<h1>Jane Doe</h1>") && d.page().contains("<li>Appointment reminders: Text message</li>"))
        d.submit("appointments" to "email")
        assertTrue(d.page(), d.page().contains("<li>Appointment reminders: Email</li>"))
        d.submit("billing" to "text")   // billing statements are not sent by text message: refused, nothing kept
        d.back().tap("Communication preferences")
        assertTrue(d.page(), d.page().contains("<li>Appointment reminders: Email</li>") && d.page().contains("<li>Billing statements: Mail</li>"))
        d.submit("appointments" to "text")
    }

    /** The organisation offers authenticator apps: the row opens the portal's set-up page with jdoe's key, and the code his app shows for it sets the app up. */
    @Test fun authenticatorAppOpensThePortalsSetUpPageWhichTakesTheAppsCode() {
        val portal = stubs.portal.PortalServer.ensureStarted()
        try {
            val d = accountSettings().tap("Authenticator app")
            d.assertOn("epic.mychart.android.library.customactivities.TitledWebViewActivity")
            val url = shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl
            assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/app/twofactoroptintotp?"))
            val key = stubs.portal.AuthenticatorRoutes.key(portal, "jdoe")
            assertTrue(d.page(), d.page().contains("<h1>Jane Doe</h1>") && d.page().contains("Set-up key: <code>$key</code>"))
            d.submit("code" to stubs.portal.AuthenticatorRoutes.code(key, System.currentTimeMillis() / 30000))   // as his authenticator app shows it
            assertTrue(d.page(), d.page().contains("Your authenticator app is set up."))
        } finally {
            portal.state().remove("totp:on:jdoe")
        }
    }

    /** The organisation lets users opt in to two-step verification: jdoe turns it on with a code sent to him, the next login asks for a code, and turned off again it no longer does. */
    @Test fun twoStepVerificationTurnedOnInTheSettingsIsAskedAtTheNextLoginUntilTurnedOff() {
        val row = "Codes by email or text message"
        val portal = stubs.portal.PortalServer.ensureStarted().state()
        fun AppDriver.verifyWithTheCodeSent(): AppDriver {
            tap("Send code")
            editText(activity.window.decorView)!!.setText(portal["twofactor:sent:jdoe"] as String)
            return tap("Verify")
        }
        fun AppDriver.logOutAndIn(): AppDriver {
            while (activity.javaClass.name != "edu.ralritor.mobile.ui.home.HomeActivity") back()
            tap("#menu").tap("Log Out").tap("Yes")
            return AppDriver().start().settle().tap("Log in").also { driver = it }
                .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("Log in")
        }
        try {
            val d = accountSettings()
            assertTrue(d.screen(), d.screen().contains("Two-step verification"))
            assertFalse(d.isOn(row))
            d.tap(row).verifyWithTheCodeSent()
            assertTrue(d.isOn(row))

            val again = d.logOutAndIn()
            again.assertOn("com.brivitra.patientengagement.authentication.twofactor.TwoFactorActivity")
            again.verifyWithTheCodeSent().assertOn("edu.ralritor.mobile.ui.home.HomeActivity")
            again.tap("#menu").tap("My Profile").openAccountSettings()
            assertTrue(again.isOn(row))
            again.tap(row).verifyWithTheCodeSent()
            assertFalse(again.isOn(row))

            again.logOutAndIn().assertOn("edu.ralritor.mobile.ui.home.HomeActivity")
        } finally {
            portal.remove("twofactor:optedin:jdoe")   // a failure above leaves jdoe's later logins as they were
        }
    }

    /** jdoe may deactivate his account: the row opens the portal's page for him. */
    @Test fun deactivateAccountOpensThePortalsPage() {
        val d = accountSettings().tap("Deactivate account")
        d.assertOn("epic.mychart.android.library.customactivities.TitledWebViewActivity")
        val url = shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/app/accountdeactivation?token="))
        assertTrue(d.page(), d.page().contains("<h1>Jane Doe</h1>"))
    }

    private fun editText(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test fun linkedDevicesOpenFromTheSettings() {
        val d = accountSettings().tap("Devices")
        assertTrue(d.screen(), d.screen().contains("Linked devices"))
    }

    @Test fun passwordChangeShowsThePortalsAnswer() {
        val d = accountSettings()
        assertTrue(d.screen(), Regex("Last changed \\w+ \\d+, \\d{4}").containsMatchIn(d.screen()))
        d.tap("Reset your patient portal password")
        d.assertOn("epic.mychart.android.library.accountsettings.PasswordChangeActivity")
        d.type("#wp_password_change_current", "wrong-one").type("#wp_password_change_new", "Better-2025")
            .type("#wp_password_change_confirm", "Better-2026").tap("#wp_password_change_save")
        assertEquals("The new passwords do not match.", d.activity.findViewById<EditText>(R.id.wp_password_change_confirm)?.error?.toString())
        d.type("#wp_password_change_confirm", "Better-2025").tap("#wp_password_change_save")
        assertEquals("Your current password is not correct.", d.activity.findViewById<EditText>(R.id.wp_password_change_new)?.error?.toString())

        // The changed password is the one that logs in after logging out and starting the app again; the old one is refused. jdoe's is then put back.
        d.type("#wp_password_change_current", "Rush-2024").tap("#wp_password_change_save").assertOn("epic.mychart.android.library.components.ComponentActivity")
        while (d.activity.javaClass.name != "edu.ralritor.mobile.ui.home.HomeActivity") d.back()
        d.tap("#menu").tap("Log Out").tap("Yes")
        val again = AppDriver().start().settle().tap("Log in").also { driver = it }
        again.type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("Log in")
        assertEquals("The username or password you entered is incorrect.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        again.type("#edittext_login_pass", "Better-2025").tap("Log in").assertOn("edu.ralritor.mobile.ui.home.HomeActivity")
        again.tap("#menu").tap("My Profile").openAccountSettings().tap("Reset your patient portal password").type("#wp_password_change_current", "Better-2025")
            .type("#wp_password_change_new", "Rush-2024").type("#wp_password_change_confirm", "Rush-2024").tap("#wp_password_change_save")
        again.assertOn("epic.mychart.android.library.components.ComponentActivity")
    }

    @Test fun healthRemindersOpenThePortalsToDoPageSignedIn() {
        val d = loggedInHome().tap("My Health").tap("Health Reminders")
        d.assertOn("epic.mychart.android.library.customactivities.TitledWebViewActivity")
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        val url = shadowOf(web(d.activity.window.decorView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/app/todo?token="))
        assertTrue(java.net.URL(url).readText().contains("<h1>Jane Doe</h1>"))
    }

    @Test fun theLanguagePickerOfTheSettingsListsTheOrganisationsLanguages() {
        val d = accountSettings().tap("Language")
        d.assertOn("epic.mychart.android.library.components.ComponentActivity")
        assertTrue(d.screen(), d.screen().contains("Language") && d.screen().contains("English") && d.screen().contains("español"))
    }

    /** The phone's language turns Spanish while jdoe is signed in: the portal library follows it, and its picker names the languages in Spanish. */
    @Test fun aPhoneLanguageChangeWhileSignedInReachesThePortalLibrary() {
        val d = accountSettings()
        phoneLanguage("es-US")
        d.tap("Language")
        assertTrue(d.screen(), d.screen().contains("inglés"))
    }

    /** The phone's Firebase hands the app's messaging service a new push token while jdoe is signed in: the portal gets it for him. */
    @Test fun aNewPushTokenOfThePhoneIsRegisteredWithThePortal() {
        loggedInHome()
        val token = "phone-token-" + System.nanoTime()
        org.robolectric.Robolectric.buildService(RushNotificationService::class.java).create().get()
            .handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))
        val end = System.currentTimeMillis() + 10000
        while (AlertsRoutes.PUSH_TOKENS["jdoe"] != token && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100)
        }
        assertEquals(token, AlertsRoutes.PUSH_TOKENS["jdoe"])
    }

    /** The portal's record of this phone as a device of jdoe (push status and token), as the portal answers a client of his. */
    private fun portalRecordOfThePhone(): Pair<String, String> {
        val portal = "http://127.0.0.1:18081/"
        val login = (URL(portal + "MyChart/authenticate").openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"Username":"jdoe","Password":"Rush-2024"}""".toByteArray()) }
            inputStream.bufferedReader().readText()
        }
        val session = Regex("\"Token\"\\s*:\\s*\"([^\"]+)\"").find(login)!!.groupValues[1]
        val devices = (URL(portal + "MyChart_2017/devices/GetDevices").openConnection() as java.net.HttpURLConnection).run {
            setRequestProperty("Authorization", "MyChart $session"); inputStream.bufferedReader().readText()
        }
        val phone = Regex("<Device>.*?</Device>").findAll(devices).map { it.value }
            .single { it.contains("<ID>" + epic.mychart.android.library.utilities.DeviceStorage.getDevice().getDeviceId() + "</ID>") }
        fun value(name: String) = Regex("<$name>([^<]*)</$name>").find(phone)!!.groupValues[1]
        return value("PNStatus") to value("PNToken")
    }

    /** Push notifications show off; turning them on asks the phone's notification permission, and once allowed the portal holds the phone's token for jdoe; turning them off tells the portal. */
    @Test fun pushNotificationsTurnedOnInTheSettingsRegisterThePhonesTokenWithThePortal() {
        val title = "Push notifications"
        val d = accountSettings()
        assertFalse(d.screen(), d.isOn(title))
        d.tap(title)
        assertTrue(d.screen(), d.screen().contains("-- permission request POST_NOTIFICATIONS"))
        d.allow()
        assertTrue(d.screen(), d.isOn(title))
        val token = com.google.firebase.messaging.FirebaseMessaging.getInstance().token.result
        assertEquals("1" to token, portalRecordOfThePhone())
        d.tap(title)
        assertFalse(d.screen(), d.isOn(title))
        assertEquals("0", portalRecordOfThePhone().first)
    }

    @Test fun theDefaultPersonChosenInTheSettingsIsKept() {
        // Leaving the choice asks whether to keep it.
        val d = accountSettings().tap("Choose whose record opens when you log in.").tap("Tommy").back().tap("Save")
        assertTrue(d.screen(), d.screen().contains("Current default person: Tommy"))
        d.back().openAccountSettings()
        assertTrue(d.screen(), d.screen().contains("Current default person: Tommy"))
    }

    @Test fun preferencesAndAboutOpenFromAPortalScreensMenu() {
        val d = loggedInHome().tap("Medical Advice").tap("Messages").menu("#Menu_Preferences")
        d.assertOn("epic.mychart.android.library.preferences.MyChartPreferencesActivity")
        d.tap("About")
        assertTrue(d.screen(), d.screen().contains("Version "))
    }

    @Test fun theHealthIssuesLinkedDataBannerOpensThePortalsLinkedAccountsPageAndItsOnboarding() {
        val d = loggedInHome().tap("My Health").tap("Health Summary").tap("Includes information from your other accounts. Tap to manage them.")
        d.assertOn("epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity")
        val url = shadowOf(d.activity.findViewById<WebView>(R.id.WebView_WebView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/workflow/communitymanage?") && url.contains("tab=linked"))
        assertTrue(java.net.URL(url).readText().contains("<li>Northfield Community Clinic (Northfield), linked on 2025-04-11</li>"))
        // Its help is the linked accounts' onboarding (the screen adds the help item only while the login reports no new-connection-alert service, as the stand-in's does).
        shadowOf(d.activity).clickMenuItem(R.id.wp_webview_help)
        d.settle().assertOn("epic.mychart.android.library.community.CommunityOnboardingActivity")
        assertTrue(d.screen(), d.screen().contains("Link your accounts from other healthcare organizations to see your records in one place."))
    }

    /** rsmith's login reports the linked-data update service (H2GPPR2D2): the banner opens the portal's update page, whose Update now brings his linked data over. */
    @Test fun theLinkedDataBannerOpensTheUpdatePageWhichBringsTheLinkedDataOver() {
        val banner = "Includes information from your other accounts. Tap to manage them."
        val d = AppDriver().also { driver = it }.loggedInHome("rsmith", "Welcome2!")
            .tap("My Health").tap("Health Summary").tap(banner)
        d.assertOn("epic.mychart.android.library.community.WebCommunityUpdateMyAccountsActivity")
        val web = d.activity.findViewById<WebView>(R.id.WebView_WebView)!!
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/workflow/communityrefresh?") && url.contains("canShowLinkMyAccountsJump=1"))
        assertTrue(URL(url).readText().contains("<li>Westbrook Family Practice, last updated on 2024-09-02</li>"))
        d.submit()   // Update now posts the page's form; its answer ends the workflow (moworkflow=complete) in the app.
        d.back().assertOn("epic.mychart.android.library.healthsummary.HealthSummaryActivity")
        val again = shadowOf(d.tap(banner).activity.findViewById<WebView>(R.id.WebView_WebView)!!).lastLoadedUrl
        assertTrue(URL(again).readText().contains("<li>Westbrook Family Practice, last updated on ${LocalDate.now()}</li>"))
        // A health issue brought from there says where it comes from.
        d.back().tap("#wp_external_data_text")
        assertTrue(d.screen(), d.screen().contains(d.activity.getString(R.string.wp_organization_dialog_source) + "\n\nWestbrook Family Practice"))
    }

    /** With location allowed "I have arrived" watches the visit; arrival check-in turned off in the settings stops that, and the details offer the set-up again. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun arrivalCheckInTurnedOffInTheSettingsStopsWatchingTheVisit() {
        val d = loggedInHome()
        val app = d.activity.application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        d.tap("Appointments").tap("My Appointments").tap("OK").tap("OK").tap("OK").tap("Dermatology Consult").tap("I have arrived")
        assertEquals(1, AppointmentArrivalMonitoringManager.getMonitoredAppointments(app).size)
        d.back().back().back().tap("#menu").tap("My Profile").openAccountSettings().tap("Arrival check-in")
        d.tap("Turn off")
        assertTrue(d.screen(), d.screen().contains("Account settings"))
        assertTrue(AppointmentArrivalMonitoringManager.getMonitoredAppointments(app).isEmpty())
        d.back().back().tap("Appointments").tap("My Appointments").tap("Dermatology Consult").tap("I have arrived")
        d.assertOn("epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity")
        assertTrue(AppointmentArrivalMonitoringManager.getMonitoredAppointments(app).isEmpty())
    }
}
