package edu.ralritor.mobile

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Issue 14: the portal's account settings (from My Profile) as the logged-in user jdoe. */
@RunWith(PhoneRunner::class)
class PortalSettingsJobsTest {
    private var driver: AppDriver? = null

    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    private fun loggedInHome(): AppDriver = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in")
        .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024").tap("Log in").tap("OK")
        .also { driver = it }

    private fun AppDriver.openAccountSettings() = tap("Account Settings").also { assertOn("epic.mychart.android.library.components.ComponentActivity") }

    private fun accountSettings() = loggedInHome().tap("My Profile").openAccountSettings()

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
        val title = "Wp account settings preview features title"
        assertTrue(d.screen(), d.screen().contains("Account settings") && d.screen().contains("1 linked device"))
        val before = d.isOn(title)
        d.tap(title)
        assertEquals(!before, d.isOn(title))
        d.back().openAccountSettings()
        assertEquals(!before, d.isOn(title))
        d.tap(title)
    }

    @Test fun linkedDevicesListTheDevicesOfTheAccount() {
        val d = accountSettings().tap("Devices").settle()
        assertTrue(d.screen(), d.screen().contains("Linked devices") && d.screen().contains("Tablet"))
    }
}
