/*
 * Robolectric tests of shared portal UI pieces. They check that the site-wide theme screen's
 * preset restyles text and cards, and that the two-button dialog reports clicks through the
 * listener. They also check that an alert fragment keeps its text and click handler across
 * activity recreation, and that the HUSL colour conversion round-trips. After each UI action the
 * tests idle the main looper so posted work runs before the assertions.
 */
package com.brivitra.patientengagement.core

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity
import com.brivitra.patientengagement.core.ui.MyChartCardView
import com.brivitra.patientengagement.core.ui.MyChartTextView
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import epic.mychart.android.library.application.MyChartLibrary
import epic.mychart.android.library.customobjects.MyChartManager
import com.brivitra.patientengagement.core.utilities.AlertUtil
import com.brivitra.patientengagement.core.utilities.color.ColorConverter
import epic.mychart.android.library.dialogs.DialogUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import edu.ralritor.mobile.PhoneRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(PhoneRunner::class)
class PortalUiKitTest {

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * view of the requested type.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test fun themedStyleScreenOpensAndItsPresetRestylesPortalText() {
        // The library is initialized and site-wide theme overrides are switched on before the
        // activity is built.
        MyChartLibrary.initialize(RuntimeEnvironment.getApplication())
        MyChartManager.setSiteWideThemeOverridesEnabled(true)
        val activity = Robolectric.buildActivity(SiteWideThemeOverrideActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val button = find(activity.window.decorView, CoreButton::class.java)
        assertNotNull(button)
        assertEquals("Use Ugly Sweater", button!!.text.toString())
        // The body text colour is recorded before any click, so the next assertions show the
        // preset changed it.
        assertEquals(Color.parseColor("#222222"), MyChartTextView.getTextStyle(FontRamp.Body).fontColor(false))

        // Clicking the preset button must change the body text colour and set the card corner
        // radius to 50.
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.parseColor("#f70606"), MyChartTextView.getTextStyle(FontRamp.Body).fontColor(false))
        assertEquals(50f, MyChartCardView.getCardStyle(false).cornerRadius())
    }

    @Test fun twoButtonDialogReportsEachButtonUnderTheCallersNames() {
        val activity = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        DialogUtil.showTwoButtonDialog(activity, "Title", "Message", "Link", "Not now", object : DialogUtil.DialogButtonListener {
            override fun onFirstButtonClick(dialog: DialogInterface, which: Int) { clicks += "first" }
            override fun onSecondButtonClick(dialog: DialogInterface, which: Int) { clicks += "second" }
            override fun onDismiss(dialog: DialogInterface) { clicks += "dismiss" }
        })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The expected list pins the mapping: pressing the negative button fires
        // onFirstButtonClick and then onDismiss, in that order.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first", "dismiss"), clicks)
    }

    @Test fun anAlertTurnedWithItsScreenKeepsItsTextAndButtons() {
        val controller = Robolectric.buildActivity(CoreActivity::class.java).setup()
        val clicks = mutableListOf<String>()
        AlertUtil.makeAlertFragment(controller.get(), null, "Leave?", "Changes are lost.", true)
            .apply { addPositiveButton("Leave") { _, _ -> clicks += "leave" } }.show(controller.get().supportFragmentManager, "alert")
        shadowOf(Looper.getMainLooper()).idle()
        // recreate destroys and rebuilds the activity, so the dialog checked below is the one the
        // fragment manager restored.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Changes are lost.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // A single "leave" entry shows the positive button's lambda still fires after recreation
        // and fires only once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("leave"), clicks)
    }

    @Test fun huslConversionRoundTripsTheBrandColor() {
        val brand = Color.rgb(36, 111, 181)
        val husl = ColorConverter.convertColorToHUSLColor(brand)
        // The round trip must give back the exact integer colour, not just a close one.
        assertEquals(brand, ColorConverter.convertHUSLColorToColor(husl))
        // Saturation may go slightly past 100, up to 100.5, to allow for floating-point drift in
        // the conversion.
        assertTrue(husl.lightness in 0.0..100.0 && husl.saturation in 0.0..100.5)
    }
}
