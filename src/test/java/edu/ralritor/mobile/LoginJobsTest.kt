package edu.ralritor.mobile

import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.Gson
import edu.ralritor.mobile.data.remote.model.CreatedPatientInfoEntity
import edu.ralritor.mobile.data.remote.model.PatientInfoEntity
import edu.ralritor.mobile.ui.patientregistration.CreatedPatientInfoModel
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.utilities.DeviceStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Log in, sign up with an access code, register a new patient, from the program's start. */
@RunWith(PhoneRunner::class)
class LoginJobsTest {
    /**
     * Fully qualified activity class names, compared by `assertOn` against the current activity.
     */
    private val home = "edu.ralritor.mobile.ui.home.HomeActivity"
    /**
     * The login screen's activity class, which `assertOn` expects after a refused login, a decline
     * or a fresh start.
     */
    private val login = "edu.ralritor.mobile.ui.login.LoginActivity"
    /**
     * Holds the most recently started driver, set through `also` at each start, so the logout
     * after the test uses that driver's activity; it stays null only in the test that starts no
     * driver.
     */
    private var driver: AppDriver? = null

    /** The app's own logout (the portal's listener clears the logged-in state), as a new process would start. */
    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    /**
     * Fills both login fields by id and taps "Log in", returning the driver so the caller can
     * chain `assertOn` or further taps.
     */
    private fun AppDriver.logIn(user: String, pass: String) =
        type("#edittext_login_username", user).type("#edittext_login_pass", pass).tap("Log in")

    /**
     * Puts the screen dump in the failure message, so a wrong activity shows what was on screen
     * instead.
     */
    private fun AppDriver.assertOn(name: String) = assertEquals(screen(), name, activity.javaClass.name)

    @Test fun wrongPasswordShowsTheErrorThenLogInOpensTheLoggedInHomeAndTheUsernameIsRemembered() {
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        d.assertOn(login)
        d.logIn("jdoe", "wrong").assertOn(login)
        // The wrong password keeps the login activity and shows the error only as a toast, matched
        // word for word.
        assertEquals("The username or password you entered is incorrect.", ShadowToast.getTextOfLatestToast())

        // "Remember username" is tapped before the correct login so that the restart below finds
        // the username filled in.
        d.tap("Remember username").logIn("jdoe", "Rush-2024").assertOn(home)
        assertTrue(d.screen(), d.screen().contains("Goals"))
        // The portal's people: the user's own record once (first, open), then the proxy access.
        assertEquals(listOf("Jane Doe", "Tommy Doe"), WPAPIPersonManager.getPersonList().map { it.fullname })
        // The current person after login is the user's own record, the first in the list above.
        assertEquals("Jane Doe", WPAPIPersonManager.getCurrentPerson()?.fullname)

        // Logs out before a fresh driver starts; that start goes straight to "Log in", so the
        // first-run screens are not asked again.
        WPAPIAuthentication.logout(d.activity)
        val again = AppDriver().start().settle().tap("Log in").also { driver = it }
        // The screen dump shows a field as `field #id "value"`, so this checks the remembered
        // username is prefilled.
        assertTrue(again.screen(), again.screen().contains("field #edittext_login_username \"jdoe\""))
    }

    /**
     * The first submission uses ZIP 60612, which the access code's record does not match; the
     * retry with 60607 matches.
     */
    @Test fun signUpWithAnAccessCodeCreatesTheAccountThatThenLogsIn() {
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Register").also { driver = it }
        d.type("#et_patient_activation_code", "mx7q24kd9pw3zt8").tap("#patient_registration_dob")
        // `DatePicker` months count from zero, so 1979, 5, 21 is 21 June 1979.
        d.activity.findViewById<DatePicker>(R.id.date_picker)!!.updateDate(1979, 5, 21)
        d.tap("OK").type("#et_patient_registration_zip_code", "60612").tap("Submit")
        assertTrue(d.screen(), d.screen().contains("We couldn't find a patient with this activation code"))

        // "Try again" returns to the form with the other fields kept, so only the ZIP is retyped.
        d.tap("Try again").type("#et_patient_registration_zip_code", "60607").tap("Submit")
        // The code's record has one street line: the account screen gets it once, and no second line.
        val address = d.activity.intent.getParcelableExtra<CreatedPatientInfoModel>("CreatedPatientInfo")!!.address!!
        assertEquals(listOf("1200 W Harrison St", null), listOf(address.street, address.streetLine2))
        // The password field here reuses the login screen's id, `edittext_login_pass`, so `type`
        // finds it under that id.
        d.type("#edittext_patient_create_credentials_username", "mgarcia")
            .type("#edittext_login_pass", "Garden2025").type("#edittext_patient_create_credentials_retype_password", "Garden2025")
            .type("#editText_patient_create_credentials_security_quiz_answer", "Rex").tap("Submit").tap("OK")
        // After the confirming "OK" the app is back on login with the new username already filled
        // in.
        d.assertOn(login)
        assertTrue(d.screen(), d.screen().contains("field #edittext_login_username \"mgarcia\""))
        // Only the password is typed, since the username was prefilled.
        d.type("#edittext_login_pass", "Garden2025").tap("Log in").assertOn(home)
    }

    /** The new patient's name goes under the keys that the created patient's name is read back from. */
    @Test fun theRegisteredNameIsSentUnderTheKeysItIsReadBackFrom() {
        // Serialises the registration name with Gson and parses it as the created patient's name
        // type.
        val sent = Gson().toJson(PatientInfoEntity.Name("Priya", "Patel"))
        val read = Gson().fromJson(sent, CreatedPatientInfoEntity.Name::class.java)
        // If the two types used different JSON keys, the fields read back would be null and this
        // comparison would fail.
        assertEquals(listOf("Priya", "Patel"), listOf(read.firstName, read.lastName))
    }

    /**
     * Confirms the birth-date picker without touching it.
     */
    @Test fun theBirthDatePickerConfirmedUnchangedGivesTheDateItShowed() {
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Register").also { driver = it }
        d.tap("#patient_registration_dob").tap("OK")
        // The date the untouched picker shows, 1 January 1970, must be the date written into the
        // form.
        assertTrue(d.screen(), d.screen().contains("1970-01-01"))
    }

    /** New patient registration from the start: the details form filled in and submitted. */
    private fun registerDetails(first: String, last: String, year: Int, month: Int, day: Int, sex: String, zip: String, email: String = "patient@mail.example"): AppDriver {
        // Goes one step further than sign-up, choosing "New patient registration" on the register
        // screen.
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Register").tap("New patient registration").also { driver = it }
        d.type("#edittext_patient_registration_first_name", first).type("#edittext_patient_registration_last_name", last)
            .tap("#patient_registration_dob_view")
        // This form's picker has its own id, `date_picker_spinner`, not the sign-up form's
        // `date_picker`. Its month is zero-based too, so 3 is April.
        d.activity.findViewById<DatePicker>(R.id.date_picker_spinner)!!.updateDate(year, month, day)
        d.tap("OK").tap(sex).type("#edittext_patient_registration_address_line1", "2050 N Clark St")
            .type("#edittext_patient_registration_address_zip", zip).type("#edittext_patient_registration_ssn", "xxx-xx-4417")
            .type("#edittext_patient_registration_email_address", email)
            .type("#edittext_patient_registration_verify_email_address", email)
        "3125550199".forEach { d.activity.findViewById<EditText>(R.id.edittext_patient_registration_home_phone)!!.append("$it") }
        // Returns the driver after Submit, which then shows the identity questions or a refusal,
        // so callers go on from there.
        return d.tap("Submit")
    }

    @Test fun registerANewPatientThroughIdentityQuestionsThenLogIn() {
        // An address whose domain has a subdomain, digits, a hyphen and capitals is a valid one.
        val d = registerDetails("Priya", "Patel", 1990, 3, 18, "Female", "60614", "priya.patel@Mail-2.Clinic.example")
        // "Oak St" is a wrong answer, so the screen reports two attempts left.
        d.tap("Oak St").tap("Submit")
        assertTrue(d.screen(), d.screen().contains("You have 2 attempts left."))

        // "W Armitage Ave" is the accepted answer; "Create new login" then opens the credentials
        // screen.
        d.tap("Retry").tap("W Armitage Ave").tap("Submit").tap("Create new login")
        d.type("#edittext_patient_create_credentials_username", "ppatel")
            .type("#edittext_login_pass", "Clark2050").type("#edittext_patient_create_credentials_retype_password", "Clark2050")
            .type("#editText_patient_create_credentials_security_quiz_answer", "Chicago").tap("Submit").tap("OK")
        // As in sign-up, the login screen already holds the new username, so only the password is
        // entered.
        d.type("#edittext_login_pass", "Clark2050").tap("Log in").assertOn(home)
    }

    @Test fun anUnderAgePatientIsRefusedWithTheMinimumAge() {
        // A birth date of 5 January ten years ago (month 0 is January) gives an age of 9 or 10,
        // under 18.
        val d = registerDetails("Mia", "Lee", java.time.LocalDate.now().year - 10, 0, 5, "Female", "60614")
        // The refusal toast is the app's string formatted with 18, the minimum age.
        assertEquals(d.activity.getString(R.string.min_required_age_for_patient_registration, 18), ShadowToast.getTextOfLatestToast())
        // The refusal leaves the user on the details form.
        d.assertOn("edu.ralritor.mobile.ui.patientregistration.PatientDetailsActivity")
    }

    @Test fun severalRecordsWithTheSameDetailsStopTheRegistration() {
        // ZIP 60148 with the answer "Lombard" matches more than one record.
        val d = registerDetails("Alex", "Kim", 1988, 1, 14, "Male", "60148").tap("Lombard").tap("Submit")
        // The message names the helpline number taken from the app's own string resource.
        assertTrue(d.screen(), d.screen().contains("More than one patient matches this information. Please call ${d.activity.getString(R.string.rush_helpline_number)} for help."))
        // The refusal keeps the user on the questions screen.
        d.assertOn("edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsActivity")
    }

    /** The Compose text fields of the screen, in order. */
    private fun textFields(v: View, out: MutableList<SemanticsNode> = ArrayList()): List<SemanticsNode> {
        // Pre-order walk of a semantics tree, adding every node that accepts `SetText`, so parents
        // come before their children.
        fun collect(n: SemanticsNode) { if (SemanticsActions.SetText in n.config) out += n; n.children.forEach { collect(it) } }
        // Only a Compose root view has a semantics tree; the unmerged tree keeps each text field
        // as its own node.
        if (v is ViewRootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode)
        // Walks every child view with the same `out` list, so the result follows view order, then
        // semantics order within each Compose root.
        if (v is ViewGroup) for (i in 0 until v.childCount) textFields(v.getChildAt(i), out)
        // An empty list means the window holds no Compose text fields, and `enter` would then fail
        // on its index.
        return out
    }

    /**
     * `field` indexes all Compose text fields in the window; on the passcode screen 0 is the
     * passcode and 1 its confirmation.
     */
    private fun AppDriver.enter(field: Int, text: String): AppDriver {
        // Invokes the field's own `SetText` action with the text, just as typing into it would,
        // instead of editing a view.
        textFields(activity.window.decorView)[field].config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        // Settles after the change so the next tap sees the updated screen.
        return settle()
    }

    /** msmith's portal allows a sign-in without password: the login offers the set-up, account settings sets a passcode. */
    @Test fun passcodeSetUpIsOfferedAtLoginAndAPasscodeIsSetInAccountSettings() {
        // Logs in fresh and expects the passcode set-up offer screen, not the home.
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        // The msmith login goes to the secondary-login set-up screen, not the home.
        d.logIn("msmith", "Smith-Pass-9").assertOn("com.brivitra.patientengagement.onboarding.views.SecondaryLoginSetupView")
        // "Skip" declines the offer, then the drawer leads to the passcode switch in account
        // settings.
        d.tap("Skip").tap("OK").tap("#menu").tap("My Profile").tap("Account Settings").tap("Use a passcode")
        // 1234 and 4321 differ, so saving shows the mismatch message.
        d.enter(0, "1234").enter(1, "4321").tap("Save passcode")
        assertTrue(d.screen(), d.screen().contains(d.activity.getString(R.string.wp_passcode_setup_mismatch)))

        // Only the confirmation is re-entered; field 0 still holds 1234.
        d.enter(1, "1234").tap("Save passcode")
        assertTrue(d.screen(), d.screen().contains("Use a passcode") && d.screen().contains("\"On\""))
        // The saved passcode lands in device storage.
        assertEquals("1234", DeviceStorage.getPasscode())

        // Logged out from the home's drawer, the app started again: Log in asks for the passcode, a wrong one is refused and asked again.
        while (d.activity.javaClass.name != home) d.back()
        // Logs out through the drawer and its confirmation, not by a direct logout call.
        d.tap("#menu").tap("Log Out").tap("Yes")
        // Restarts and expects the login activity again before the passcode is asked.
        val again = AppDriver().start().settle().tap("Log in").also { driver = it }
        // The passcode is asked in a dialog over the login activity, so the activity is still the
        // login one.
        again.assertOn(login)
        // Finds the first `EditText` in the latest dialog's window, sets the code and taps
        // "Submit".
        fun AppDriver.passcode(code: String) = also { editText(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText(code) }.tap("Submit")
        again.passcode("9999")
        assertEquals(again.activity.getString(R.string.wp_login_result_secondary_login_incorrect_passcode), ShadowToast.getTextOfLatestToast())
        // After the right passcode a further offer is skipped before the home appears.
        again.passcode("1234").tap("Skip").assertOn(home)
        assertEquals("Marcus Smith", WPAPIPersonManager.getCurrentPerson()?.fullname)

        // Five wrong passcodes in a row turn passcode login off (and the device's passcode is gone for the next tests).
        again.tap("#menu").tap("Log Out").tap("Yes")
        // Logs out and restarts once more for the repeated wrong passcodes.
        val last = AppDriver().start().settle().tap("Log in").also { driver = it }
        // Five wrong passcodes in a row disable passcode sign-in.
        repeat(5) { last.passcode("0000") }
        assertEquals(last.activity.getString(R.string.wp_login_result_secondary_login_incorrect_passcode_disabled), ShadowToast.getTextOfLatestToast())
        // Leaves no passcode login behind for later tests.
        assertFalse(WPAPIAuthentication.isPasscodeEnabled(last.activity))
    }

    /** On a phone with biometrics, msmith's passcode lets account settings turn biometric login on: the next start's Log in asks for it and logs him in; a lockout turns it off. */
    @Test fun biometricLoginSetInAccountSettingsLogsInAtTheNextStart() {
        // Starts fresh and logs in before the phone is given biometrics.
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        // Makes the shadowed `BiometricManager` report that biometrics can authenticate.
        Shadow.extract<ShadowBiometricManager>(d.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // Skips the login's set-up offer and saves a passcode, which the biometric option here
        // needs.
        d.logIn("msmith", "Smith-Pass-9").tap("Skip").tap("OK").tap("#menu").tap("My Profile").tap("Account Settings")
            .tap("Use a passcode").enter(0, "1234").enter(1, "1234").tap("Save passcode")
        // "Set up" confirms turning biometric login on.
        d.tap("Use biometrics").tap("Set up")
        assertTrue(d.screen(), WPAPIAuthentication.isBiometricEnabled(d.activity))

        while (d.activity.javaClass.name != home) d.back()
        d.tap("#menu").tap("Log Out").tap("Yes")
        val again = AppDriver().start().settle().tap("Log in").also { driver = it }
        // The screen dump marks a shown biometric prompt with this line.
        assertTrue(again.screen(), again.screen().contains("-- biometric prompt"))
        // After `finger()`, "Skip" dismisses the remaining offer and the home follows.
        again.finger().tap("Skip").assertOn(home)
        assertEquals("Marcus Smith", WPAPIPersonManager.getCurrentPerson()?.fullname)

        again.tap("#menu").tap("Log Out").tap("Yes")
        val last = AppDriver().start().settle().tap("Log in").also { driver = it }
        // Fails the current biometric session with a lockout error instead of a finger.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts")
        // Settles so the app handles the error; the user stays on login.
        last.settle().assertOn(login)
        // The toast says biometric login was disabled after the lockout.
        assertEquals(last.activity.getString(R.string.wp_login_result_secondary_login_incorrect_biometric_disabled), ShadowToast.getTextOfLatestToast())
        // The lockout leaves biometric login turned off.
        assertFalse(WPAPIAuthentication.isBiometricEnabled(last.activity))
    }

    /** Offered at msmith's login, biometric login is set up there and the login goes on to the home. */
    @Test fun biometricSetUpAtLoginGoesOnToTheHome() {
        // Starts fresh; this time the login's own offer to set up biometrics is accepted.
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        // Accepting the offer at login and confirming with "OK" continues to the home.
        d.logIn("msmith", "Smith-Pass-9").tap("Set up biometrics").tap("Set up").tap("OK").assertOn(home)
    }

    /**
     * Depth-first search for the first `EditText` under a view; null when there is none.
     */
    private fun editText(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    /** kwong's portal asks for a second factor: a wrong code is refused, the code sent to her e-mail lets the login go on. */
    @Test fun aPortalUserWithTwoStepVerificationLogsInWithTheCodeSent() {
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        // This account's login stops at the second-factor screen.
        d.logIn("kwong", "Two-Step-7").assertOn("com.brivitra.patientengagement.authentication.twofactor.TwoFactorActivity")
        // "[x]" marks the selected delivery option, the masked e-mail address.
        assertTrue(d.screen(), d.screen().contains("[x] E-mail k***g@mail.example"))
        d.tap("Send code")
        assertTrue(d.screen(), d.screen().contains("We sent you a code."))
        // The stub server keeps each sent code in its state map under `twofactor:sent:<user>`.
        val sent = stubs.portal.PortalServer.ensureStarted().state()["twofactor:sent:kwong"] as String
        // Picks a code sure to be wrong: 111111 if the sent code is 000000, otherwise 000000.
        editText(d.activity.window.decorView)!!.setText(if (sent == "000000") "111111" else "000000")
        d.tap("Verify")
        // A wrong code keeps the user on this screen and shows the error.
        assertTrue(d.screen(), d.screen().contains("That code is not correct."))
        // The real code is then entered into the same field.
        editText(d.activity.window.decorView)!!.setText(sent)
        d.tap("Verify").tap("OK").assertOn(home)
        // The logged-in person is now this account's owner.
        assertEquals("Kim Wong", WPAPIPersonManager.getCurrentPerson()?.fullname)
    }

    /**
     * Finds the WebView in the window and fetches the last URL it loaded, reading the page text
     * from the stub server.
     */
    private fun AppDriver.page() = java.net.URL(shadowOf(webView(activity.window.decorView)!!).lastLoadedUrl).readText()

    /** The login screen's links open the portal's account pages: the user name found from name and birth date, a reset code sent for the password. */
    @Test fun theLoginLinksFindAForgottenUserNameAndSendAPasswordResetCode() {
        // The activity that hosts the portal's account pages.
        val web = "epic.mychart.android.library.customactivities.TitledWebViewActivity"
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        d.tap("Forgot username?").assertOn(web)
        // Submits the web page's form with a wrong birth date first; the next submission has the
        // right one.
        d.submit("name" to "Jane Doe", "birthdate" to "1986-04-12")
        assertTrue(d.page(), d.page().contains("No account matches this name and date of birth."))
        d.submit("name" to "Jane Doe", "birthdate" to "1985-04-12")
        assertTrue(d.page(), d.page().contains("Your user name is jdoe."))

        // Backs out until the web activity is gone.
        while (d.activity.javaClass.name == web) d.back()
        // "OK" dismisses what is shown back on login, before the reset link is tapped.
        d.tap("OK").tap("Reset password").assertOn(web)
        d.submit("username" to "jdoe", "birthdate" to "1985-04-12")
        assertTrue(d.page(), d.page().contains("We sent a code to reset your password to your e-mail address."))
        // The reset code the stub server recorded for jdoe must be exactly six digits.
        assertTrue((stubs.portal.PortalServer.ensureStarted().state()["recover:sent:jdoe"] as String).matches(Regex("\\d{6}")))
    }

    /** achen has the organisation's terms still to accept: declining ends the login, accepting goes on to the home, and the next login skips them. */
    @Test fun theOrganisationsTermsShowAtLoginUntilAccepted() {
        // The organisation's terms activity.
        val terms = "com.brivitra.patientengagement.onboarding.views.OrgTermsConditionsActivity"
        val d = AppDriver().start().settle().tap("I agree").tap("OK").tap("Log in").also { driver = it }
        d.logIn("achen", "Terms-Due-6").assertOn(terms)
        // The terms are loaded into the WebView as data with a base URL, not from a URL.
        assertTrue(shadowOf(webView(d.activity.window.decorView)!!).lastLoadDataWithBaseURL.data.startsWith("By using the Ralritor Health patient portal you agree"))
        // Declining returns to login with a toast.
        d.tap("Decline").assertOn(login)
        assertEquals(d.activity.getString(R.string.wp_login_result_terms_and_condition_declined), ShadowToast.getTextOfLatestToast())

        // The terms are asked again at the next login, since they were never accepted.
        d.logIn("achen", "Terms-Due-6").assertOn(terms)
        d.tap("Accept").tap("OK").assertOn(home)
        // Logs out and starts again to show the accepted terms are not asked twice.
        WPAPIAuthentication.logout(d.activity)
        // A fresh start's login now goes straight to the home.
        AppDriver().start().settle().tap("Log in").also { driver = it }.logIn("achen", "Terms-Due-6").assertOn(home)
    }
}
