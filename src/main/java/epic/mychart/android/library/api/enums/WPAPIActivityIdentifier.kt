package epic.mychart.android.library.api.enums

import android.net.Uri

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier

/**
 * A portal screen the host can open, with the parameters that screen needs. [deepLinkUrl] gives the
 * epichttp:// link that WPAPIActivity opens and checks access for.
 */
sealed class WPAPIActivityIdentifier(
    val feature: DeepLinkFeatureIdentifier,
    private val params: Map<String, String?> = emptyMap(),
) {
    /**
     * Parameterless screens pass only a feature, so params stays the empty map and their links
     * have no query string.
     */
    class AccountSettings : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.ACCOUNT_SETTINGS)
    class AppointmentList : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.APPOINTMENTS)
    class BedsideSelfServiceTabletCode : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.BEDSIDE_SELF_SERVICE_TABLET_CODE)
    class BillingSummary : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.BILLING_SUMMARY)
    class CareTeam : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.CARE_TEAM)
    class ChangeShortcuts : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.CHANGE_SHORTCUTS)
    class CovidStatus : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.COVID_STATUS)
    class DocumentHub : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.DOCUMENT_HUB)
    class Evisit : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.EVISIT)
    class FinancialAssistance : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.FINANCIAL_ASSISTANCE)
    class Goals : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.GOALS)
    class HealthSummary : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.HEALTH_SUMMARY)
    class InsuranceCoverageDetails : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.INSURANCE)
    class LearnMore : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.LEARN_MORE)
    class Letters : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.LETTERS)
    class MedicalAdvice : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.MEDICAL_ADVICE)
    class Medications : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.MEDICATIONS)
    class Messages : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.MESSAGES)
    class OnMyWay : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.ON_MY_WAY)
    class OrganDonor : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.ORGAN_DONOR)
    class PatientEstimates : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.PATIENT_ESTIMATES)
    class PreventiveCare : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.PREVENTIVE_CARE)
    class Questionnaires : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.QUESTIONNAIRES)
    class Scheduling : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.SCHEDULING)
    class ShareEverywhere : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.SHARE_EVERYWHERE)
    class SymptomChecker : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.SYMPTOM_CHECKER)
    class TestResults : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.TEST_RESULTS)
    class ToDo : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.TODO)
    class TrackMyHealth : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.TRACK_MY_HEALTH)
    class UpcomingOrders : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.UPCOMING_ORDERS)
    class VideoVisitParticipants : WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.VIDEO_VISIT_PARTICIPANTS)

    /**
     * E-check-in for the appointment with this contact serial number.
     */
    class EcheckIn @JvmOverloads constructor(csn: String?, fromAppointmentDetails: Boolean = false) :
        WPAPIActivityIdentifier(
            DeepLinkFeatureIdentifier.ECHECKIN,
            linkedMapOf("csn" to csn, "fromappointmentdetails" to fromAppointmentDetails.toString()),
        )

    /**
     * An on-demand video visit, at the given organisation or the user's own when null.
     */
    class OnDemandVideoVisit @JvmOverloads constructor(organizationId: String? = null) :
        WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.ON_DEMAND_VIDEO_VISIT, mapOf("orgid" to organizationId))

    /**
     * A null or empty report id is dropped from the link rather than sent as an empty value, so
     * the link then has no query string.
     */
    class ReportViewer(reportId: String?) :
        WPAPIActivityIdentifier(DeepLinkFeatureIdentifier.REPORT_VIEWER, mapOf("reportid" to reportId))

    /**
     * The link for this screen: epichttp://<feature>, followed by the parameters that have a value,
     * URL-encoded, in the order given.
     */
    fun deepLinkUrl(): String? {
        val builder = StringBuilder(SCHEME).append(feature.featureString.replace(' ', '/'))
        // The first kept parameter is introduced by '?' and each later one by '&'; the separator
        // changes only after a parameter is appended, so skipped parameters never leave a stray
        // '&'.
        var separator = '?'
        // Iteration follows insertion order, which linkedMapOf and mapOf both keep, so EcheckIn
        // always lists csn before fromappointmentdetails.
        for ((key, value) in params) {
            // Null and empty values are skipped; e.g. EcheckIn(null) keeps only
            // fromappointmentdetails, giving ?fromappointmentdetails=false.
            if (value.isNullOrEmpty()) continue
            // Only values are URL-encoded via Uri.encode; keys are appended as written, which
            // works because every key here is a plain lowercase literal.
            builder.append(separator).append(key).append('=').append(Uri.encode(value))
            separator = '&'
        }
        return builder.toString()
    }

    companion object {
        /**
         * Prefix of every link built here; deepLinkUrl appends the feature path directly after it.
         */
        const val SCHEME = "epichttp://"
    }
}
