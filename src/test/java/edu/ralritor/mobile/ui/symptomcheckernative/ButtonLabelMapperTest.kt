/*
 * Checks that ButtonLabelMapper turns triage menu entries into care buttons with their labels.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import edu.ralritor.mobile.PhoneRunner
import org.robolectric.RuntimeEnvironment

@RunWith(PhoneRunner::class)
class ButtonLabelMapperTest {

    /** The triage menu identifiers become care buttons in order; unknown ones are skipped. */
    @Test
    fun buildMenuItems_keepsOrderAndSkipsUnknownIdentifiers() {
        val mapper = ButtonLabelMapper(RuntimeEnvironment.getApplication())
        val buttons = mapper.buildMenuItems(arrayListOf(
            MenuItem("ERLocations", "1"), MenuItem("Teleport", "2"), MenuItem("Call911Now", "3")))
        // Teleport has no matching button, so only two buttons come back, in input order. Each
        // button's second part is a pair whose first value is the shown label.
        assertEquals(listOf(RequiredButtons.ERLocations, RequiredButtons.Call911), buttons.map { it.first })
        assertEquals("Call 911", buttons[1].second.first)
    }
}
