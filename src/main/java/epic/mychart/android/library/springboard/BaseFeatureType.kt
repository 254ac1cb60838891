package epic.mychart.android.library.springboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.health.connect.client.HealthConnectClient

import com.brivitra.patientengagement.core.component.util.getRefApi
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.PatientContext

import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.api.classes.PortalClient
import epic.mychart.android.library.api.classes.SessionPerson
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.appointments.AppointmentListFragment
import epic.mychart.android.library.general.SessionContext

import java.util.Locale

/**
 * The table from a portal feature to its screen. A feature with a native screen names its activity;
 * the others open the portal's web page for the feature. A person may use a feature when the
 * portal granted them its security point (named in the table, else the feature string in upper
 * case; an empty one needs none).
 */
enum class BaseFeatureType(
    val feature: DeepLinkFeatureIdentifier?,
    private val screenClassName: String?,
    private val securityPoint: String?,
) {
    ACCOUNT_SETTINGS(DeepLinkFeatureIdentifier.ACCOUNT_SETTINGS, null, ""),
    ACCOUNT_DEACTIVATION(DeepLinkFeatureIdentifier.ACCOUNT_DEACTIVATION, null, null),
    APPOINTMENTS_LIST(DeepLinkFeatureIdentifier.APPOINTMENTS, null, "APPTDETAILS"),
    PAST_APPOINTMENT(DeepLinkFeatureIdentifier.PAST_APPOINTMENT, "epic.mychart.android.library.appointments.AppointmentPagerActivity", "PASTVISITDETAILS"),
    BILLING_ACCOUNTS_LIST(DeepLinkFeatureIdentifier.BILLING_SUMMARY, null, null),
    BILLING_DOCUMENT(DeepLinkFeatureIdentifier.BILLING_DOCUMENT, "epic.mychart.android.library.billing.BillingDocumentLauncherActivity", "BILLING"),
    CARE_TEAM(DeepLinkFeatureIdentifier.CARE_TEAM, null, null),
    CHANGE_PASSWORD(DeepLinkFeatureIdentifier.CHANGE_PASSWORD, "epic.mychart.android.library.accountsettings.PasswordChangeActivity", ""),
    COMMUNICATION_PREFERENCES(DeepLinkFeatureIdentifier.COMMUNICATION_PREFERENCES, null, ""),
    COVID_STATUS(DeepLinkFeatureIdentifier.COVID_STATUS, null, null),
    DOCUMENT_HUB(DeepLinkFeatureIdentifier.DOCUMENT_HUB, null, null),
    ECHECKIN(DeepLinkFeatureIdentifier.ECHECKIN, null, "APPTDETAILS"),
    ECHECKIN_ADDITIONAL_STEPS(DeepLinkFeatureIdentifier.ECHECKIN_ADDITIONAL_STEPS, null, "APPTDETAILS"),
    EVISIT(DeepLinkFeatureIdentifier.EVISIT, null, null),
    FINANCIAL_ASSISTANCE(DeepLinkFeatureIdentifier.FINANCIAL_ASSISTANCE, null, null),
    GOALS(DeepLinkFeatureIdentifier.GOALS, null, "HEALTHGOALS"),
    HEALTH_CONNECT_ONBOARDING(DeepLinkFeatureIdentifier.HEALTH_CONNECT_ONBOARDING, null, null),
    HEALTH_CONNECT_SETTINGS(DeepLinkFeatureIdentifier.HEALTH_CONNECT_SETTINGS, null, ""),
    HEALTH_LINKS(DeepLinkFeatureIdentifier.HEALTH_LINKS, "epic.mychart.android.library.healthlinks.HealthLinksActivity", null),
    HEALTH_SUMMARY(DeepLinkFeatureIdentifier.HEALTH_SUMMARY, "epic.mychart.android.library.healthsummary.HealthSummaryActivity", null),
    INSURANCE_LEGACY(DeepLinkFeatureIdentifier.INSURANCE, "epic.mychart.android.library.insurance.InsuranceActivity", null),
    LANGUAGE_PICKER(DeepLinkFeatureIdentifier.LANGUAGE_PICKER, null, ""),
    LETTERS(DeepLinkFeatureIdentifier.LETTERS, null, null),
    MEDICAL_ADVICE(DeepLinkFeatureIdentifier.MEDICAL_ADVICE, "epic.mychart.android.library.messages.ComposeActivity", "MEDICALADVICE"),
    MEDICATIONS_LIST(DeepLinkFeatureIdentifier.MEDICATIONS, "epic.mychart.android.library.medications.MedicationsActivity", null),
    MESSAGES_LIST(DeepLinkFeatureIdentifier.MESSAGES, "epic.mychart.android.library.messages.MessagesActivity", "INBOX"),
    ON_DEMAND_VIDEO_VISIT(DeepLinkFeatureIdentifier.ON_DEMAND_VIDEO_VISIT, null, null),
    ON_MY_WAY(DeepLinkFeatureIdentifier.ON_MY_WAY, null, "APPTDETAILS"),
    PATIENT_ESTIMATES(DeepLinkFeatureIdentifier.PATIENT_ESTIMATES, null, null),
    PREVENTIVE_CARE(DeepLinkFeatureIdentifier.PREVENTIVE_CARE, null, null),
    QUESTIONNAIRES(DeepLinkFeatureIdentifier.QUESTIONNAIRES, null, null),
    SHARE_EVERYWHERE(DeepLinkFeatureIdentifier.SHARE_EVERYWHERE, null, null),
    SYMPTOM_CHECKER(DeepLinkFeatureIdentifier.SYMPTOM_CHECKER, null, null),
    TEST_RESULTS_LIST(DeepLinkFeatureIdentifier.TEST_RESULTS, null, "LABDETAILS"),
    TODO(DeepLinkFeatureIdentifier.TODO, null, null),
    TRACK_MY_HEALTH(DeepLinkFeatureIdentifier.TRACK_MY_HEALTH, "epic.mychart.android.library.trackmyhealth.TrackMyHealthActivity", null),
    TWO_FACTOR_OPT_IN_TOTP(DeepLinkFeatureIdentifier.TWO_FACTOR_OPT_IN_TOTP, null, ""),
    UPCOMING_ORDERS(DeepLinkFeatureIdentifier.UPCOMING_ORDERS, null, null),
    WEB_SCHEDULE_APPOINTMENT(DeepLinkFeatureIdentifier.SCHEDULING, null, null),
    CHANGE_SHORTCUTS(DeepLinkFeatureIdentifier.CHANGE_SHORTCUTS, null, ""),
    PREMIUM_BILLING(null, null, null),
    EXTERNAL_PAYMENT_WINDOW(null, null, null),
    OPEN_URL(null, null, null),
    MOBILE_VERIFICATION(null, null, null),
    EMAIL_VERIFICATION(null, null, null),
    CONTACT_VERIFICATION(null, null, null),
    DRIVING_DIRECTIONS(null, null, null),
    LOGOUT(null, null, null),
    FAMILY_ACCESS(null, null, null),
    GENERIC_MO_JUMP(null, null, null),
    UNSUPPORTED(null, null, null);

    /**
     * Whether this app knows the feature at all; an unknown link is UNSUPPORTED.
     */
    fun isServerSupported(): Boolean = this != UNSUPPORTED

    /**
     * Whether the portal granted [person] this feature. For a generic jump the link's own feature
     * name is checked, see [isSecurityEnabledFor].
     */
    fun isSecurityEnabled(person: IWPPerson): Boolean {
        val point = securityPoint ?: feature?.featureString ?: return this != UNSUPPORTED
        return point.isEmpty() || isSecurityEnabledFor(person, point)
    }

    /**
     * The feature's icon: the drawable "wp_feature_icon_<type in lower case>" when the app has
     * one, else null.
     */
    fun getIcon(context: Context): Drawable? {
        val id = context.resources.getIdentifier("wp_feature_icon_" + name.lowercase(Locale.US), "drawable", context.packageName)
        return if (id != 0) ContextCompat.getDrawable(context, id) else null
    }

    /**
     * The feature's name as the app shows it: the string "wp_feature_name_<type in lower case>"
     * when the app has one, else the type's name in words (MESSAGES_LIST gives "Messages list").
     */
    fun getName(context: Context): String {
        val resourceName = "wp_feature_name_" + name.lowercase(Locale.US)
        val id = context.resources.getIdentifier(resourceName, "string", context.packageName)
        if (id != 0) return context.getString(id)
        val words = name.replace('_', ' ').lowercase(Locale.US)
        return words.replaceFirstChar { it.titlecase(Locale.US) }
    }

    /**
     * The security points that grant the feature: the one named in the table, else the feature
     * string in upper case, else the type's name without '_' (PREMIUM_BILLING gives
     * "PREMIUMBILLING"); empty for a feature that needs none.
     */
    fun getSecurityPointStrings(): List<String> {
        val point = securityPoint ?: feature?.featureString?.uppercase(Locale.US) ?: name.replace("_", "")
        return if (point.isEmpty()) emptyList() else listOf(point)
    }

    /**
     * [isSecurityEnabled] for the current person of the API; false when nobody is logged in.
     */
    fun isSecurityEnabled(): Boolean =
        WPAPIPersonManager.getCurrentPerson()?.let { isSecurityEnabled(it) } ?: false

    /**
     * Whether the feature of [deepLink] is on for [person]: a generic jump needs the link's own
     * feature name granted, any other type needs to be known to the app.
     */
    fun isFeatureEnabled(): Boolean = isServerSupported() && isSecurityEnabled()

    fun isFeatureEnabled(person: IWPPerson, deepLink: IWPDeepLink): Boolean =
        if (this == GENERIC_MO_JUMP) isSecurityEnabledFor(person, featureName(deepLink.url)) else isServerSupported()

    /**
     * Readies [intent] for launching from [context]: a context that is not an activity starts it
     * in a new task.
     */
    fun modifyIntent(intent: Intent, context: Context) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * The screen for [deepLinkUrl]: the native activity when this feature has one (a test results link naming
     * an order opens that result's details, the health data app's settings link that app's settings page), else the portal
     * page <server>/app/<feature name, '/' for ' '>?<query> in the titled web view.
     */
    fun createIntent(context: Context, deepLinkUrl: String): Intent? {
        if (this == UNSUPPORTED) return null
        if (this == APPOINTMENTS_LIST) return AppointmentListFragment.createDefaultIntent(context)
        if (this == ACCOUNT_SETTINGS) return AccountSettingsView.createIntent(context)
        if (this == HEALTH_CONNECT_SETTINGS) return Intent(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS)
        if (this == LANGUAGE_PICKER) return getRefApi()?.getLanguagePickerIntent(context, SessionContext.getCurrentUserContext())
        if (this == TEST_RESULTS_LIST && Uri.parse(deepLinkUrl).queryParameterNames.any { it.equals("orderId", true) }) {
            return Intent().setClassName(context.packageName, TEST_RESULT_SCREEN).putExtra(EXTRA_DEEP_LINK_URL, deepLinkUrl)
        }
        screenClassName?.let {
            return Intent().setClassName(context.packageName, it).putExtra(EXTRA_DEEP_LINK_URL, deepLinkUrl)
        }
        val path = featureName(deepLinkUrl).replace(' ', '/')
        val query = Uri.parse(deepLinkUrl).encodedQuery?.let { "?$it" } ?: ""
        return Intent().setClassName(context.packageName, WEB_SCREEN)
            .putExtra(EXTRA_WEB_URL, PortalClient.getServerUrl(context) + "/app/" + path + query)
            .putExtra(EXTRA_DEEP_LINK_URL, deepLinkUrl)
    }

    /**
     * The screen of the feature when the app opens it itself (not from a link), for the patient of
     * [patientContext]: the native activity when the feature has one, else the portal's page
     * <server>/app/<type in lower case, without '_'>?patient=<patient id> in the titled web view.
     */
    fun getComponentIntent(context: Context, patientContext: PatientContext?): Intent {
        if (this == APPOINTMENTS_LIST) AppointmentListFragment.createDefaultIntent(context)?.let { return it }
        screenClassName?.let { return Intent().setClassName(context.packageName, it) }
        val path = feature?.featureString?.replace(' ', '/') ?: name.replace("_", "").lowercase(Locale.US)
        val query = patientContext?.patient?.identifier?.let { "?patient=" + Uri.encode(it) } ?: ""
        return Intent().setClassName(context.packageName, WEB_SCREEN)
            .putExtra(EXTRA_WEB_URL, PortalClient.getServerUrl(context) + "/app/" + path + query)
    }

    companion object {
        const val EXTRA_DEEP_LINK_URL = "epic.mychart.android.library.springboard.BaseFeatureType#EXTRA_DEEP_LINK_URL"
        private const val TEST_RESULT_SCREEN = "epic.mychart.android.library.testresults.TestResultDetailActivity"
        private const val WEB_SCREEN = "epic.mychart.android.library.customactivities.TitledWebViewActivity"
        private const val EXTRA_WEB_URL = "titled web url"

        /**
         * The feature name of an epichttp:// link: its path in lower case, without the query,
         * with '/' read as ' ' (epichttp://app/trends-dashboard gives "app trends-dashboard").
         */
        @JvmStatic
        fun featureName(deepLinkUrl: String): String {
            val withoutScheme = deepLinkUrl.substringAfter("://", deepLinkUrl)
            return withoutScheme.substringBefore('?').substringBefore('[').trim('/').lowercase(Locale.US).replace('/', ' ')
        }

        /**
         * The type for a link: the table entry of its feature, else a generic jump to the portal
         * page of that name for a person who was granted it, else UNSUPPORTED.
         */
        @JvmStatic
        fun fromUrl(deepLinkUrl: String, person: IWPPerson?): BaseFeatureType {
            val name = featureName(deepLinkUrl)
            val feature = DeepLinkFeatureIdentifier.fromFeatureString(name)
            if (feature != null) {
                values().firstOrNull { it.feature == feature }?.let { return it }
            }
            return if (person != null && isSecurityEnabledFor(person, name)) GENERIC_MO_JUMP else UNSUPPORTED
        }

        /**
         * Every type by the names a custom feature may give as the built-in feature it stands for:
         * the type's name and its feature string, in any case.
         */
        @JvmStatic
        fun getAllCustomFeatureMap(): Map<String, BaseFeatureType> {
            val map = java.util.TreeMap<String, BaseFeatureType>(String.CASE_INSENSITIVE_ORDER)
            for (type in values()) {
                map[type.name] = type
                type.feature?.let { map[it.featureString] = type }
            }
            return map
        }

        @JvmStatic
        fun isSecurityEnabledFor(person: IWPPerson, featureName: String): Boolean {
            val point = featureName.uppercase(Locale.US)
            return when (person) {
                is SessionPerson -> person.hasSecurityPoint(point)
                is IPEPerson -> person.hasSecurityPoint(point)
                else -> false
            }
        }
    }
}
