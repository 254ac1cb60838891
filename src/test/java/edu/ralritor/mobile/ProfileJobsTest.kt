package edu.ralritor.mobile

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import edu.ralritor.mobile.app.RushApplication
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import edu.ralritor.mobile.util.LocaleHelper
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The loading circles shown on a screen (their id names), and "untouchable" while showProgress keeps taps from the window: none once it has loaded. */
fun loadersShown(a: Activity): List<String> {
    fun bars(v: View): List<String> = if (!v.isShown) emptyList() else if (v is ProgressBar) listOf(runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("?"))
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { bars(g.getChildAt(it)) } }.orEmpty()
    return bars(a.window.decorView) + listOfNotNull("untouchable".takeIf { a.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0 })
}

/**
 * My profile of a signed-in user (gateway user jdoe): insurance, patient information, forgetting the
 * saved username, changing to a dependent, and the language switch. Each walk starts from the start path.
 */
@RunWith(PhoneRunner::class)
class ProfileJobsTest {
    private val ui = "edu.ralritor.mobile.ui."
    private var driver: AppDriver? = null
    private val locale = Locale.getDefault()

    @Before fun signedOut() {
        RushApplication.defaultConfig.apply { userLoggedIn = false; loggedInUserName = null; epiId = null; fhirId = null; dependentSelected = false }
    }

    /** The app's own logout, so that the next test starts as a new process would; the language switch sets the default locale. */
    @After fun logOut() {
        WPAPIAuthentication.logout(driver?.activity)
        Locale.setDefault(locale)
    }

    private fun AppDriver.assertOn(name: String) = apply { assertEquals(screen(), ui + name, activity.javaClass.name) }

    private fun myProfile(remember: Boolean = false): AppDriver {
        val d = AppDriver().also { driver = it }.start().settle().tap("I agree").tap("OK").tap("Log in")
            .type("#edittext_login_username", "jdoe").type("#edittext_login_pass", "Rush-2024")
        if (remember) d.tap("Remember username")
        d.tap("#button_login")
        if (!d.screen().contains("medical emergency, call 911")) d.settle()
        return d.tap("OK").tap("#menu").tap("My Profile").assertOn("myprofile.MyProfileActivity")
            .also { assertEquals(it.screen(), emptyList<String>(), loadersShown(it.activity)) }
    }

    @Test fun insuranceAndPatientInformationThenTheSavedUsernameIsForgotten() {
        val d = myProfile(remember = true).tap("Insurance").assertOn("insurance.InsuranceDetailsActivity")
        assertTrue(d.screen(), d.screen().contains("Medicare Part A and B") && d.screen().contains("Blue Cross Medigap Plan G"))

        d.back().tap("Patient Information").assertOn("myprofile.PatientDemographicsActivity")
        assertTrue(d.screen(), d.screen().contains("jane.doe@example.org") && d.screen().contains("312-555-0142"))
        // The header names the patient, and the loaded screen shows no loading circle.
        assertTrue(d.screen(), d.screen().contains("\"Jane Doe\" #textView_demographic_patient_name"))
        assertEquals(d.screen(), emptyList<String>(), loadersShown(d.activity))

        d.back().tap("Forget Saved Username").tap("OK")
        WPAPIAuthentication.logout(d.activity)
        val again = AppDriver().also { driver = it }.start().settle().tap("Log in")
        assertFalse(again.screen(), again.screen().contains("field #edittext_login_username \"jdoe\""))
    }

    @Test fun changePatientSwitchesToTheDependentWithTheirRecordIds() {
        val d = myProfile().tap("Change Patient").assertOn("changepatient.DependentActivity")
        assertEquals(d.screen(), emptyList<String>(), loadersShown(d.activity))
        d.tap("Tommy Doe").assertOn("myprofile.MyProfileActivity")
        assertTrue(d.screen(), d.screen().contains("Tommy Doe") && !d.screen().contains("Forget Saved Username"))
        assertEquals("E1000456", RushApplication.defaultConfig.epiId)
        d.tap("Patient Information")
        assertTrue(d.screen(), d.screen().contains("Grace Kim, MD"))
    }

    @Test fun languageSwitchRestartsTheAppInSpanish() {
        myProfile().tap("Español").tap("Restart")
        assertEquals("es", LocaleHelper.getSavedLanguage(RuntimeEnvironment.getApplication()))
        val again = AppDriver().also { driver = it }.start().settle().tap("Continue as a guest")
        assertTrue(again.screen(), again.screen().contains("Buscar un médico"))
    }

    @Test fun goalsOpenFromTheProfile() {
        myProfile().tap("My Goals").assertOn("goals.GoalsActivity")
    }

    /** A small PNG in the app's cache, the photo that the other app hands back. */
    private fun AppDriver.png(name: String) = File(activity.cacheDir, name).also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }

    @Test fun aPhotoPickedFromTheGalleryBecomesThePatientsPhoto() {
        val d = myProfile()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        d.tap("Update Photo").tap("Choose a photo")
        // The photo picker is another app: it hands back the picked file.
        d.answerWith(d.png("picked.png"))
        assertEquals(d.activity.getString(R.string.photo_update_success), ShadowToast.getTextOfLatestToast())
        assertNotNull(WPAPIPersonManager.getCurrentPerson()!!.getPhoto(d.activity, true, null))
    }

    /** The phone's camera app writes the photo taken where the app asks, and it becomes the patient's photo. */
    @Test fun aPhotoTakenWithTheCameraBecomesThePatientsPhoto() {
        val d = myProfile().tap("Update Photo").tap("Take a photo").tap("OK").allow()
        d.answerWith(d.png("taken.png"))
        assertEquals(d.activity.getString(R.string.photo_update_success), ShadowToast.getTextOfLatestToast())
        assertNotNull(WPAPIPersonManager.getCurrentPerson()!!.getPhoto(d.activity, true, null))
    }
}
