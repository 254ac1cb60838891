package edu.ralritor.mobile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import epic.mychart.android.library.customactivities.TitledWebViewActivity
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus
import com.brivitra.patientengagement.core.utilities.DateUtil
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import epic.mychart.android.library.R
import epic.mychart.android.library.healthlinks.HealthConnectUtils
import epic.mychart.android.library.trackmyhealth.FlowsheetRowWithReadings
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Calendar

/** The portal's health screens opened from the logged-in home. */
@RunWith(PhoneRunner::class)
class PortalHealthJobsTest {
    private var driver: AppDriver? = null

    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    private fun loggedInHome(): AppDriver = AppDriver().also { driver = it }.loggedInHome()

    private fun AppDriver.assertOn(name: String) = apply { assertEquals(screen(), name, activity.javaClass.name) }

    private fun AppDriver.assertShows(text: String) = apply { assertTrue(screen(), screen().contains(text)) }

    @Test fun healthSummaryShowsIssuesAllergiesAndImmunizations() {
        loggedInHome().tap("My Health").tap("Health Summary")
            .assertOn("epic.mychart.android.library.healthsummary.HealthSummaryActivity").assertShows("Hypertension")
            .tap("Allergies").assertShows("Penicillin")
            .tap("Immunizations").assertShows("Influenza")
    }

    /** The immunizations page lists jdoe's TB screening, not yet started, with its start button. */
    @Test fun theImmunizationsPageShowsAScreening() {
        val d = loggedInHome().tap("My Health").tap("Health Summary").tap("Immunizations")
        d.assertShows(d.activity.getString(R.string.wp_screening_title_tb)).assertShows(d.activity.getString(R.string.wp_screening_button_start))
    }

    /** Start opens the screening's portal page in the app, titled by the screening's type. */
    @Test fun aScreeningsStartOpensItsPortalPage() {
        val d = loggedInHome().tap("My Health").tap("Health Summary").tap("Immunizations")
        d.tap(d.activity.getString(R.string.wp_screening_button_start)).assertOn("epic.mychart.android.library.screenings.WebScreeningsActivity")
        assertEquals(d.activity.getString(R.string.wp_screening_title_tb), d.activity.title.toString())
        val url = shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/workflow/screeningdetails?") && url.contains("template=TBSCREEN"))
        assertTrue(java.net.URL(url).readText().contains("Screening TBSCREEN"))
    }

    /** jdoe acting for Tommy: his screening's Start opens the portal's page of his screening, not of hers. */
    @Test fun aProxysScreeningOpensThePortalsPageOfTheProxy() {
        val d = loggedInHome().tap("#menu").tap("My Profile").tap("Change Patient").tap("Tommy Doe").back()
            .tap("My Health").tap("Health Summary").tap("Immunizations")
        d.tap(d.activity.getString(R.string.wp_screening_button_start)).assertOn("epic.mychart.android.library.screenings.WebScreeningsActivity")
        val page = URL(shadowOf(webView(d.activity.window.decorView)!!).lastLoadedUrl).readText()
        assertTrue(page, page.contains("Screening TBSCHOOL"))
    }

    /** The health issues page's healthcare goals: an edited goal is saved on the portal and shows when the summary opens again. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun healthcareGoalsEditedOnTheHealthIssuesPageAreKept() {
        val goals = "Walk 30 minutes a day\nSleep eight hours a night"
        loggedInHome().tap("My Health").tap("Health Summary").tap("#wp_expand_healthcare_goal").tap("#wp_patient_goals_edit_button")
            .type("#wp_patient_goals_edit_box", goals).tap("#wp_patient_goals_save_button").back()
            .tap("Health Summary").tap("#wp_expand_healthcare_goal").assertShows("Sleep eight hours a night")
    }

    /** Healthcare goals all deleted and saved: Add then opens an empty editor, not the deleted goals. */
    @Test @Config(qualifiers = "w360dp-h1600dp") fun deletedHealthcareGoalsDoNotComeBackInTheEditor() {
        val d = loggedInHome().tap("My Health").tap("Health Summary").tap("#wp_expand_healthcare_goal").tap("#wp_patient_goals_edit_button")
            .type("#wp_patient_goals_edit_box", "").tap("#wp_patient_goals_save_button").tap("#wp_add_patient_goals")
        assertEquals("", d.activity.findViewById<EditText>(R.id.wp_patient_goals_edit_box)!!.text.toString())
        // The portal stand-in keeps its state for the JVM: the goals go back for the other health summary tests.
        d.type("#wp_patient_goals_edit_box", "Walk 30 minutes a day\nKeep my blood pressure under 130/80").tap("#wp_patient_goals_save_button")
    }

    @Test fun aRefillRequestShowsAsPendingInTheMedicationsList() {
        val d = loggedInHome().tap("Medications").tap("My Medications").tap("Request refill").tap("Continue")
            .assertOn("epic.mychart.android.library.medications.MedRefillActivity")
        // Picked up in two days, early in the morning: only today's times must be still to come.
        val pickup = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 5) }
        assertEquals("Comments", d.activity.findViewById<EditText>(R.id.medicationrefill_comments)!!.hint.toString())
        d.tap("#medicationrefill_pharmacyName").tap("Main Street Pharmacy")
        // The pharmacy chosen, the request button is on and says what it does.
        d.activity.findViewById<epic.mychart.android.library.customviews.CustomButton>(R.id.medicationrefill_requestButton)!!.let {
            assertEquals("Request refill", it.text.toString()); assertTrue(it.isPseudoEnabled)
        }
        d.tap("#medicationrefill_selectPickupTime")
            .pickDate(pickup, d.activity.getString(R.string.wp_medicationrefill_alert_date_positive))
            .pickTime(pickup, d.activity.getString(R.string.wp_generic_done))
        assertEquals(d.activity.getString(R.string.wp_medicationrefill_pickupDateTime, DateUtil.formatDate(d.activity, pickup.time),
            DateUtil.formatTime(d.activity, pickup.time, DateUtil.DateFormatType.TIME)), d.activity.findViewById<TextView>(R.id.medicationrefill_refillPickupTime)!!.text.toString())
        d.tap("#medicationrefill_requestButton")
            .assertOn("epic.mychart.android.library.medications.MedicationsActivity")
            .assertShows(d.activity.getString(R.string.wp_medicationbody_pendUpdateWarning))
    }

    /** Types as a user does: the field has the focus while typing (the form takes a value when its field loses it). */
    private fun AppDriver.enter(id: Int, text: String) = apply {
        activity.findViewById<EditText>(id)!!.apply { requestFocus(); setText(text) }
        settle(2000)
    }

    private fun AppDriver.save() = apply { shadowOf(activity).clickMenuItem(R.id.wp_tmh_save_readings); settle() }

    private fun trackMyHealth() = loggedInHome().tap("My Health").tap("Track My Health")
        .assertOn("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity").assertShows("Weight")

    @Test fun trackMyHealthSavesABloodPressureReading() {
        val d = trackMyHealth().enter(R.id.wp_flowsheet_row_reading, "131").enter(R.id.wp_flowsheet_row_reading2, "85").save()
            .assertOn("epic.mychart.android.library.trackmyhealth.TrackMyHealthActivity")
        assertEquals(d.activity.getString(R.string.wp_flowsheet_addreadingsaved), ShadowToast.getTextOfLatestToast())
        // Back from the form the flowsheet's rows are listed; a row shows its past readings.
        d.tap(d.activity.getString(R.string.wp_flowsheet_blood_pressure))
            .assertOn("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity").assertShows("131 over 85 mmHg")
        assertTrue(d.screen(), d.activity.title.endsWith(" (mmHg)"))
        // The bar shows the title (its tabs' view kept it).
        assertEquals(d.screen(), d.activity.title.toString(), d.activity.findViewById<TextView>(R.id.wp_actionbar_title)?.text.toString())
    }

    /** The picker of the dialog shown, of class [c]. */
    private fun <T : View> View.picker(c: Class<T>): T? = if (c.isInstance(this)) c.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).picker(c) } }

    /** Picks the day of [at] in the date picker shown and accepts it with [accept]. */
    private fun AppDriver.pickDate(at: Calendar, accept: String) = apply {
        ShadowDialog.getLatestDialog().window!!.decorView.picker(DatePicker::class.java)!!.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
        tap(accept)
    }

    /** Picks the time of [at] in the time picker shown and accepts it with [accept]. */
    private fun AppDriver.pickTime(at: Calendar, accept: String) = apply {
        ShadowDialog.getLatestDialog().window!!.decorView.picker(TimePicker::class.java)!!.apply { hour = at.get(Calendar.HOUR_OF_DAY); minute = at.get(Calendar.MINUTE) }
        tap(accept)
    }

    /** A reading taken two days ago: the form's date opens the date picker, then the time picker, and the form shows the moment picked. */
    @Test fun trackMyHealthDatesAReadingThroughTheDateAndTimePickers() {
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -2); set(Calendar.HOUR_OF_DAY, 6); set(Calendar.MINUTE, 17) }
        val d = trackMyHealth().tap("#wp_flowsheet_add_readings_date_root")
        val accept = d.activity.getString(R.string.wp_flowsheet_select_date_for_add_readings)
        d.pickDate(at, accept).pickTime(at, accept)
        assertEquals(DateUtil.formatDate(d.activity, at.time, DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME),
            d.activity.findViewById<TextView>(R.id.wp_flowsheet_add_readings_date)!!.text.toString())
        d.enter(R.id.wp_flowsheet_row_reading, "128").enter(R.id.wp_flowsheet_row_reading2, "82").save()
        assertEquals(d.activity.getString(R.string.wp_flowsheet_addreadingsaved), ShadowToast.getTextOfLatestToast())
    }

    /** A row's warning limits read as its lowest and highest value, the second row's of a pair too. */
    @Test fun aFlowsheetRowsWarningLimitsAreItsMinimumAndMaximum() {
        val first = FlowsheetRowWithReadings().apply { row.warningMinValue = 90.0; row.warningMaxValue = 140.0 }
        assertEquals(90.0, first.minValue, 0.0)
        assertEquals(140.0, first.maxValue, 0.0)
        val second = FlowsheetRowWithReadings().apply { row.warningMinValue = 60.0; row.warningMaxValue = 90.0 }
        val pair = Class.forName("epic.mychart.android.library.trackmyhealth.FlowsheetTwoRowsWithReadings")
        val two = pair.getConstructor(FlowsheetRowWithReadings::class.java, FlowsheetRowWithReadings::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.newInstance(first, second, "Blood Pressure", "")
        fun read(name: String) = pair.getMethod(name).apply { isAccessible = true }.invoke(two)
        assertEquals(60.0, read("getSecondMinValue"))
        assertEquals(90.0, read("getSecondMaxValue"))
    }

    @Test fun trackMyHealthRefusesAnEmptyForm() {
        val d = trackMyHealth().save()
        d.assertShows(d.activity.getString(R.string.wp_flowsheet_add_reading_no_rows))
    }

    /** rsmith has an active and a completed flowsheet: the list's button opens Health Links, which shows his linked phone. */
    @Test fun trackMyHealthsListOpensHealthLinks() {
        val d = rsmithHome()
            .tap("My Health").tap("Track My Health").assertShows("Post-surgery Recovery").tap("#wp_manage_connections")
            .assertOn("epic.mychart.android.library.healthlinks.HealthLinksActivity")
        d.assertShows("Robert's phone")
    }

    /**
     * rsmith connects the Fitness app on Health Links (signed in to the phone's test Google account), its sync
     * sends the Google stand-in's steps and weight to the portal, Track My Health's flowsheet shows them, and
     * Disconnect unlinks it.
     */
    @Test fun healthLinksConnectsTheFitnessAppAndSyncsItsReadings() {
        val d = rsmithHome().tap("My Health").tap("Track My Health").tap("#wp_manage_connections")
            .tap("Connect to Fitness app").tap("OK").assertShows("Disconnect from Fitness app")
            .menu("#wp_health_links_sync_now").back().tap("Activity and Weight").back()
        d.tap("Weight").assertOn("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity").assertShows("81.9")
        d.back().tap("Steps").assertShows("7,311 steps")
        d.back().back().tap("Track My Health").tap("#wp_manage_connections").tap("Disconnect from Fitness app").tap("Disconnect")
            .assertShows("Connect to Fitness app")
    }

    /**
     * lpark's organisation names the health data app, so Health Links links it: its permissions are asked and
     * allowed (also reading in the background), its sync sends the phone's steps and weight to the portal, Track My
     * Health's flowsheet shows them, and Disconnect unlinks it.
     */
    @Test fun healthLinksLinksTheHealthDataAppAndSyncsItsReadings() {
        val d = AppDriver().also { driver = it }.loggedInHome("lpark", "Connect-4u!").tap("My Health").tap("Track My Health")
            .tap("#wp_manage_connections").tap("Connect to Health data app").assertShows("-- permission request").assertShows("READ_STEPS").assertShows("READ_WEIGHT")
            .allow().tap("Continue").allow().tap("OK").assertShows("Disconnect from Health data app").assertShows("Open the health data app")
            .menu("#wp_health_links_sync_now").back().tap("Activity and Weight").back()
        d.tap("Weight").assertOn("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity").assertShows("64.3 kg")
        d.back().tap("Steps").assertShows("8,034 steps")
        d.back().back().tap("Track My Health").tap("#wp_manage_connections").tap("Disconnect from Health data app").tap("Disconnect")
            .assertShows("Connect to Health data app")
    }

    /**
     * "Open the health data app" opens that app's settings page; coming back, Health Links reads the grants
     * again: with the rows still granted it asks for nothing and stays linked, and background reading turned off there
     * is kept as declined.
     */
    @Test fun openTheHealthDataAppOpensItsSettingsAndComingBackRereadsTheGrants() {
        val d = AppDriver().also { driver = it }.loggedInHome("lpark", "Connect-4u!").tap("My Health").tap("Track My Health")
            .tap("#wp_manage_connections").tap("Connect to Health data app").allow().tap("Continue").allow().tap("OK")
            .tap("Open the health data app").assertShows("-- opens " + HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS)
        // On the settings page the user turns reading in the background off.
        shadowOf(d.activity.application).denyPermissions(HealthPermission.PERMISSION_READ_HEALTH_DATA_IN_BACKGROUND)
        d.back().assertShows("Disconnect from Health data app")
        assertFalse(d.screen(), d.screen().contains("-- permission request"))
        assertEquals(HealthConnectBackgroundAccessStatus.PERMISSION_DECLINED, HealthConnectUtils.getBackgroundAccessStatus())
    }

    /** Taps the link of the portal page shown whose address starts with [prefix]: the web view hands it to the app. */
    private fun AppDriver.followLink(prefix: String) = apply {
        val web = webView(activity.window.decorView)!!
        val page = java.net.URL(shadowOf(web).lastLoadedUrl).readText()
        val link = Regex("href=\"(" + Regex.escape(prefix) + "[^\"]*)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        (activity as TitledWebViewActivity).handleUrlLoading(web, link)
        settle()
    }

    /** A result tapped on the portal's test results page (its epichttp link) opens the result's details. */
    @Test fun aResultOnTheTestResultsPageOpensItsDetails() {
        loggedInHome().tap("Test Results").followLink("epichttp://testresults")
            .assertOn("epic.mychart.android.library.testresults.TestResultDetailActivity").assertShows("Potassium")
    }

    /** The portal's billing page links the insurance coverage: the library's coverages list, then a coverage's card. */
    @Test fun theBillingPageOpensTheInsuranceCoveragesAndACoveragesCard() {
        loggedInHome().tap("Billing & Records").tap("Pay My Bill").tap("#hdr1").followLink("epichttp://insurance")
            .assertOn("epic.mychart.android.library.insurance.InsuranceActivity").assertShows("Midwest Dental Basic")
            .tap("Lakeside Health Plan PPO").assertOn("epic.mychart.android.library.insurance.CoverageDetailsActivity")
            .assertShows("<p>Member ID: LHP448120</p>").assertShows("\"Insurance coverage\" #wp_actionbar_title")
    }

    /** A statement linked on the portal's billing page opens as a PDF titled as a statement. */
    @Test fun theBillingPageOpensAStatement() {
        val d = loggedInHome().tap("Billing & Records").tap("Pay My Bill").tap("#hdr1").followLink("epichttp://billingdocument")
            .assertOn("epic.mychart.android.library.customviews.PdfViewerActivity")
        assertEquals(d.activity.getString(R.string.wp_billing_document_statement_title), d.activity.title.toString())
    }

    private fun rsmithHome() = AppDriver().also { driver = it }.loggedInHome("rsmith", "Welcome2!")

    /** rsmith asks for his first refillable medication by mail and picks his card [card] on the portal's payment page. */
    private fun refillByMailPaidWith(card: String) = rsmithHome().tap("Medications").tap("My Medications").tap("Request refill").tap("Continue")
        .assertOn("epic.mychart.android.library.medications.MedRefillActivity")
        .tap("#medicationrefill_selectDeliveryMethod").tap("Mail").tap("#medicationrefill_selectPaymentMethod")
        .assertOn("epic.mychart.android.library.billing.WebBillPaymentActivity").submit("card" to card).back()

    /** The refill charges the card picked on the portal's page and the payment is confirmed. */
    @Test fun aRefillByMailIsPaidWithACardOnFileAndConfirmed() {
        refillByMailPaidWith("7").assertShows("Visa Expires 8/2029").tap("#medicationrefill_requestButton")
            .assertOn("epic.mychart.android.library.billing.PaymentConfirmationActivity")
            .assertShows("Amount: $18.75").assertShows("Confirmation number: RX1").assertShows("Atorvastatin")
    }

    /** The portal declines an expired card: the refill stays open and says so (nothing is refilled). */
    @Test fun aRefillPaidWithAnExpiredCardIsDeclined() {
        val d = refillByMailPaidWith("8").tap("#medicationrefill_requestButton")
            .assertOn("epic.mychart.android.library.medications.MedRefillActivity")
        d.assertShows(d.activity.getString(R.string.wp_billing_paymentdeclined))
    }

    /** A result's scan is downloaded from the portal and saved where the user picks in the phone's save dialog. */
    @Test fun aResultsScanIsDownloadedAndSaved() {
        val d = loggedInHome().tap("Test Results").followLink("epichttp://testresults").tap("Metabolic panel report")
        val save = shadowOf(d.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.action)
        val file = File(d.activity.cacheDir, "scan.pdf").apply { writeText("") }
        shadowOf(d.activity).receiveResult(save.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        d.settle()
        assertEquals(d.activity.getString(R.string.wp_file_download_success_message), ShadowToast.getTextOfLatestToast())
        assertTrue(file.readText(), file.readText().startsWith("%PDF") && file.readText().contains("potassium 5.4"))
    }
}
