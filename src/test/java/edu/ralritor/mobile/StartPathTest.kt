package edu.ralritor.mobile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The app starts as on a phone, against the gateway stand-in. A first start shows the
 * terms, then the disclosure, then login-or-register; continuing as a guest opens the home grid
 * built from the gateway's menu. A later start, with the terms accepted, goes straight to
 * login-or-register. (Screens are named by class name, so this compiles while the app is partly
 * built.)
 */
@RunWith(PhoneRunner::class)
class StartPathTest {
    private val terms = "edu.ralritor.mobile.ui.termscondition.TermsActivity"
    private val disclosure = "edu.ralritor.mobile.ui.disclosure.AppDisclosureActivity"
    private val loginRegister = "edu.ralritor.mobile.ui.loginregister.LoginRegisterActivity"
    private val home = "edu.ralritor.mobile.ui.home.HomeActivity"

    @Test fun firstStartReachesTheGuestHomeGridAndALaterStartSkipsTheTerms() {
        val driver = AppDriver().start().settle()
        assertEquals(driver.screen(), terms, driver.activity.javaClass.name)

        driver.tap("I agree").settle()
        assertEquals(driver.screen(), disclosure, driver.activity.javaClass.name)

        driver.tap("OK").settle()
        assertEquals(driver.screen(), loginRegister, driver.activity.javaClass.name)

        driver.tap("Continue as a guest").settle()
        assertEquals(driver.screen(), home, driver.activity.javaClass.name)
        val grid = driver.screen()
        // The guest grid holds the gateway menu's guest items, not the logged-in-only ones.
        assertTrue(grid, grid.contains("Find a Doctor") && grid.contains("Location and directions"))
        assertTrue(grid, !grid.contains("Goals"))

        val again = AppDriver().start().settle()
        assertEquals(again.screen(), loginRegister, again.activity.javaClass.name)
    }
}
