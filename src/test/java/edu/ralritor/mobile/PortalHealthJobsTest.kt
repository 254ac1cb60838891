package edu.ralritor.mobile

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import epic.mychart.android.library.customactivities.TitledWebViewActivity
import epic.mychart.android.library.R
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 14: the portal's health screens opened from the logged-in home. */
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

    @Test fun aRefillRequestShowsAsPendingInTheMedicationsList() {
        val d = loggedInHome().tap("Medications").tap("My Medications").tap("Request refill").tap("Continue")
            .assertOn("epic.mychart.android.library.medications.MedRefillActivity")
        d.tap("#medicationrefill_pharmacyName").tap("Main Street Pharmacy").tap("#medicationrefill_requestButton")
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
            .assertOn("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity").assertShows("131")
    }

    @Test fun trackMyHealthRefusesAnEmptyForm() {
        val d = trackMyHealth().save()
        d.assertShows(d.activity.getString(R.string.wp_flowsheet_add_reading_no_rows))
    }

    private fun webView(v: View): WebView? =
        if (v is WebView) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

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
    }

    /** A statement linked on the portal's billing page opens as a PDF titled as a statement. */
    @Test fun theBillingPageOpensAStatement() {
        val d = loggedInHome().tap("Billing & Records").tap("Pay My Bill").tap("#hdr1").followLink("epichttp://billingdocument")
            .assertOn("epic.mychart.android.library.customviews.PdfViewerActivity")
        assertEquals(d.activity.getString(R.string.wp_billing_document_statement_title), d.activity.title.toString())
    }
}
