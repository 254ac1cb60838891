package edu.ralritor.mobile

import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Issue 4: log in, sign up with an access code, register a new patient, from the program's start. */
@RunWith(PhoneRunner::class)
class LoginJobsTest {
    private val home = "edu.ralritor.mobile.ui.home.HomeActivity"
    private val login = "edu.ralritor.mobile.ui.login.LoginActivity"
    private var driver: AppDriver? = null

    /** The app's own logout (the portal's listener clears the logged-in state), as a new process would start. */
    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    private fun AppDriver.logIn(user: String, pass: String) =
        type("#edittext_login_username", user).type("#edittext_login_pass", pass).tap("Log in")

    private fun AppDriver.assertOn(name: String) = assertEquals(screen(), name, activity.javaClass.name)

    @Test fun wrongPasswordShowsTheErrorThenLogInOpensTheLoggedInHomeAndTheUsernameIsRemembered() {
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        d.assertOn(login)
        d.logIn("jdoe", "wrong").assertOn(login)
        assertEquals("The username or password you entered is incorrect.", ShadowToast.getTextOfLatestToast())

        d.tap("Remember username").logIn("jdoe", "Rush-2024").assertOn(home)
        assertTrue(d.screen(), d.screen().contains("Goals"))

        WPAPIAuthentication.logout(d.activity)
        val again = AppDriver().start().settle().tap("Log in").also { driver = it }
        assertTrue(again.screen(), again.screen().contains("field #edittext_login_username \"jdoe\""))
    }
}
