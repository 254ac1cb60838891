package edu.ralritor.mobile

import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Issue 14: the portal's health screens opened from the logged-in home. */
@RunWith(PhoneRunner::class)
class PortalHealthJobsTest {
    private var driver: AppDriver? = null

    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    private fun loggedInHome(): AppDriver = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in")
        .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("Log in").tap("OK")
        .also { driver = it }

    private fun AppDriver.assertOn(name: String) = apply { assertEquals(screen(), name, activity.javaClass.name) }

    private fun AppDriver.assertShows(text: String) = apply { assertTrue(screen(), screen().contains(text)) }

    @Test fun healthSummaryShowsIssuesAllergiesAndImmunizations() {
        loggedInHome().tap("My Health").tap("Health Summary")
            .assertOn("epic.mychart.android.library.healthsummary.HealthSummaryActivity").assertShows("Hypertension")
            .tap("Allergies").assertShows("Penicillin")
            .tap("Immunizations").assertShows("Influenza")
    }
}
