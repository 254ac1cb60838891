/*
 * Parses a deep link URL's query string into parameters and maps the link's feature name to a
 * feature type, an API activity identifier or an intent. Every query-based method goes through
 * queryParameters, which splits on & and =, percent-decodes both parts, and keeps each name's
 * first value in the order it appears. getApiActivity lowercases names before picking values,
 * parseParams matches names case-insensitively against a fixed table, and getParameters keeps
 * names as written. BaseFeatureType and DeepLinkManager work out the feature type and the intent.
 */
package epic.mychart.android.library.general

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam

import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.springboard.BaseFeatureType
import epic.mychart.android.library.webapp.Parameter

import java.util.EnumMap
import java.util.Locale

/**
 * Reads what a deep link points at: its feature type (the table in [BaseFeatureType]), its API
 * activity identifier, its query parameters and the intent that opens it.
 */
object DeepLinkTypeResolver {

    /** Query parameter names (lower case) that carry a [DeepLinkParam]. */
    private val PARAM_NAMES = mapOf(
        "orgid" to DeepLinkParam.OrgId,
        "wprid" to DeepLinkParam.WprId,
        "eaccountid" to DeepLinkParam.EncryptedAccountId,
        "h2g_org_id" to DeepLinkParam.RemoteOrgId,
        "remoteorgname" to DeepLinkParam.RemoteOrgName,
        "remoteorglogourl" to DeepLinkParam.RemoteOrgImageUrl,
    )

    /**
     * The feature type of the link for the person it names (a generic jump needs the person's
     * security point).
     */
    @JvmStatic
    fun getFeatureType(deepLink: IWPDeepLink): BaseFeatureType =
        BaseFeatureType.fromUrl(deepLink.url, deepLink.person)

    /**
     * Gives the same result as getFeatureType; createIntent goes through this one.
     */
    @JvmStatic
    fun resolveFeatureType(deepLink: IWPDeepLink): BaseFeatureType = getFeatureType(deepLink)

    /**
     * The API identifier of the link's feature, with the parameters the identifier carries.
     */
    @JvmStatic
    fun getApiActivity(deepLink: DeepLink): WPAPIActivityIdentifier {
        // The feature name is read from the URL by BaseFeatureType, not from the query parameters.
        val name = BaseFeatureType.featureName(deepLink.url)
        // Names are lowercased so the lookups below ignore case: ?CSN=5 is found as csn. If two
        // spellings of one name appear, such as CSN and csn, the later one in the URL wins,
        // because mapKeys overwrites earlier keys.
        val query = queryParameters(deepLink.url).mapKeys { it.key.lowercase(Locale.US) }
        // Any identifier without a branch reaches else and throws UnsupportedOperationException
        // naming the feature, so callers never get null.
        return when (DeepLinkFeatureIdentifier.fromFeatureString(name)) {
            DeepLinkFeatureIdentifier.ACCOUNT_SETTINGS -> WPAPIActivityIdentifier.AccountSettings()
            DeepLinkFeatureIdentifier.APPOINTMENTS -> WPAPIActivityIdentifier.AppointmentList()
            DeepLinkFeatureIdentifier.BEDSIDE_SELF_SERVICE_TABLET_CODE -> WPAPIActivityIdentifier.BedsideSelfServiceTabletCode()
            DeepLinkFeatureIdentifier.BILLING_SUMMARY -> WPAPIActivityIdentifier.BillingSummary()
            DeepLinkFeatureIdentifier.CARE_TEAM -> WPAPIActivityIdentifier.CareTeam()
            DeepLinkFeatureIdentifier.CHANGE_SHORTCUTS -> WPAPIActivityIdentifier.ChangeShortcuts()
            DeepLinkFeatureIdentifier.COVID_STATUS -> WPAPIActivityIdentifier.CovidStatus()
            DeepLinkFeatureIdentifier.DOCUMENT_HUB -> WPAPIActivityIdentifier.DocumentHub()
            // csn is null when absent. fromappointmentdetails is true only for the text true in
            // any case, so TRUE gives true, while 1, yes or a missing value give false.
            DeepLinkFeatureIdentifier.ECHECKIN -> WPAPIActivityIdentifier.EcheckIn(
                query["csn"], query["fromappointmentdetails"].toBoolean()
            )
            DeepLinkFeatureIdentifier.EVISIT -> WPAPIActivityIdentifier.Evisit()
            DeepLinkFeatureIdentifier.FINANCIAL_ASSISTANCE -> WPAPIActivityIdentifier.FinancialAssistance()
            DeepLinkFeatureIdentifier.GOALS -> WPAPIActivityIdentifier.Goals()
            DeepLinkFeatureIdentifier.HEALTH_SUMMARY -> WPAPIActivityIdentifier.HealthSummary()
            DeepLinkFeatureIdentifier.INSURANCE -> WPAPIActivityIdentifier.InsuranceCoverageDetails()
            DeepLinkFeatureIdentifier.LEARN_MORE -> WPAPIActivityIdentifier.LearnMore()
            DeepLinkFeatureIdentifier.LETTERS -> WPAPIActivityIdentifier.Letters()
            DeepLinkFeatureIdentifier.MEDICAL_ADVICE -> WPAPIActivityIdentifier.MedicalAdvice()
            DeepLinkFeatureIdentifier.MEDICATIONS -> WPAPIActivityIdentifier.Medications()
            DeepLinkFeatureIdentifier.MESSAGES -> WPAPIActivityIdentifier.Messages()
            // This is the orgid value, or null when the link has none; reportid below works the
            // same way.
            DeepLinkFeatureIdentifier.ON_DEMAND_VIDEO_VISIT -> WPAPIActivityIdentifier.OnDemandVideoVisit(query["orgid"])
            DeepLinkFeatureIdentifier.ON_MY_WAY -> WPAPIActivityIdentifier.OnMyWay()
            DeepLinkFeatureIdentifier.ORGAN_DONOR -> WPAPIActivityIdentifier.OrganDonor()
            DeepLinkFeatureIdentifier.PATIENT_ESTIMATES -> WPAPIActivityIdentifier.PatientEstimates()
            DeepLinkFeatureIdentifier.PREVENTIVE_CARE -> WPAPIActivityIdentifier.PreventiveCare()
            DeepLinkFeatureIdentifier.QUESTIONNAIRES -> WPAPIActivityIdentifier.Questionnaires()
            DeepLinkFeatureIdentifier.REPORT_VIEWER -> WPAPIActivityIdentifier.ReportViewer(query["reportid"])
            DeepLinkFeatureIdentifier.SCHEDULING -> WPAPIActivityIdentifier.Scheduling()
            DeepLinkFeatureIdentifier.SHARE_EVERYWHERE -> WPAPIActivityIdentifier.ShareEverywhere()
            DeepLinkFeatureIdentifier.SYMPTOM_CHECKER -> WPAPIActivityIdentifier.SymptomChecker()
            DeepLinkFeatureIdentifier.TEST_RESULTS -> WPAPIActivityIdentifier.TestResults()
            DeepLinkFeatureIdentifier.TODO -> WPAPIActivityIdentifier.ToDo()
            DeepLinkFeatureIdentifier.TRACK_MY_HEALTH -> WPAPIActivityIdentifier.TrackMyHealth()
            DeepLinkFeatureIdentifier.UPCOMING_ORDERS -> WPAPIActivityIdentifier.UpcomingOrders()
            DeepLinkFeatureIdentifier.VIDEO_VISIT_PARTICIPANTS -> WPAPIActivityIdentifier.VideoVisitParticipants()
            else -> throw UnsupportedOperationException("No API activity for the feature \"$name\"")
        }
    }

    /**
     * The query parameters of the link, in the order they appear.
     */
    @JvmStatic
    fun getParameters(deepLink: DeepLink): List<Parameter> =
        queryParameters(deepLink.url).map { (name, value) -> Parameter(name, value) }

    /**
     * The [DeepLinkParam] values named in the query of [deepLinkUrl] (org id, person id,
     * encrypted account id, remote organization).
     */
    @JvmStatic
    fun parseParams(deepLinkUrl: String): Map<DeepLinkParam, Any> {
        // The EnumMap orders its entries by the enum's declaration, not by their order in the URL.
        val params = EnumMap<DeepLinkParam, Any>(DeepLinkParam::class.java)
        for ((name, value) in queryParameters(deepLinkUrl)) {
            // Names outside the table are skipped, and matching ignores case, so OrgId and ORGID
            // both map to the org id.
            val param = PARAM_NAMES[name.lowercase(Locale.US)] ?: continue
            // An empty value counts as absent: ?orgid=&wprid=7 gives only the WPR id, as the
            // string 7.
            if (value.isNotEmpty()) {
                params[param] = value
            }
        }
        return params
    }

    /**
     * The intent that opens the link's feature, or null when there is none.
     */
    @JvmStatic
    fun createIntent(deepLink: DeepLink, context: Context): Intent? =
        DeepLinkManager.createIntent(context, resolveFeatureType(deepLink), deepLink)

    /** name to decoded value; for a later repeat of a name the first value is kept. */
    private fun queryParameters(url: String): LinkedHashMap<String, String> {
        // The LinkedHashMap keeps the parameters in URL order, which getParameters passes on.
        val result = LinkedHashMap<String, String>()
        // Everything after the first ? is the query; with no ? the query is empty and an empty map
        // is returned.
        val query = url.substringAfter('?', "")
        if (query.isEmpty()) return result
        // For example, a=1&&b=&c&a=2 gives a=1, b empty and c empty; the empty pair is skipped and
        // the second a is ignored.
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            // Only the first = splits the name from the value, so x=a=b gives name x and value
            // a=b. Both parts are decoded after splitting, so an encoded %26 or %3D stays inside
            // its part.
            val name = Uri.decode(pair.substringBefore('='))
            val value = if (pair.contains('=')) Uri.decode(pair.substringAfter('=')) else ""
            // A pair with an empty name, such as =5, is dropped.
            if (name.isNotEmpty() && !result.containsKey(name)) {
                result[name] = value
            }
        }
        return result
    }
}
