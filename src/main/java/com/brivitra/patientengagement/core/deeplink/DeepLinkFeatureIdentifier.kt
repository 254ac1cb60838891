/*
 * Maps the feature part of a deep link to one of a fixed set of features by its string. Lookup
 * lowercases the incoming name and scans the constants for an exactly equal string, so unknown,
 * partial or null names give null and callers must handle that. Adding a feature means adding a
 * constant with a lower-case string that no other constant uses.
 */
package com.brivitra.patientengagement.core.deeplink

import java.util.Locale

/**
 * The portal features a deep link (epichttp://<feature>?<params>) can name. The feature string is
 * the link's path in lower case, with '/' read as ' '.
 */
enum class DeepLinkFeatureIdentifier(val featureString: String) {
    ACCOUNT_SETTINGS("accountsettings"),
    ACCOUNT_DEACTIVATION("accountdeactivation"),
    APPOINTMENTS("appointments"),
    BEDSIDE_SELF_SERVICE_TABLET_CODE("bedsideselfservicetabletcode"),
    BILLING_SUMMARY("billing"),
    BILLING_DOCUMENT("billingdocument"),
    CARE_TEAM("careteam"),
    CHANGE_PASSWORD("changepassword"),
    CHANGE_SHORTCUTS("changeshortcuts"),
    COMMUNICATION_PREFERENCES("communicationpreferences"),
    /**
     * The space stands for a path separator: the link path community/managelinked becomes
     * "community managelinked" and matches here.
     */
    COMMUNITY_MANAGE_LINKED("community managelinked"),
    COVID_STATUS("covidstatus"),
    CUSTOMER_SERVICE("customerservice"),
    DOCUMENT_HUB("documenthub"),
    ECHECKIN("echeckin"),
    ECHECKIN_ADDITIONAL_STEPS("echeckin additionalsteps"),
    EVISIT("evisit"),
    FINANCIAL_ASSISTANCE("financialassistance"),
    FUTURE_APPOINTMENT("futureappointment"),
    GOALS("goals"),
    HEALTH_CONNECT_ONBOARDING("healthconnectonboarding"),
    HEALTH_CONNECT_SETTINGS("healthconnectsettings"),
    HEALTH_LINKS("healthlinks"),
    HEALTH_SUMMARY("healthsummary"),
    INSURANCE("insurance"),
    LANGUAGE_PICKER("languagepicker"),
    LEARN_MORE("learnmore"),
    LETTERS("letters"),
    MEDICAL_ADVICE("medicaladvice"),
    MEDICATIONS("medications"),
    MESSAGES("messages"),
    ON_DEMAND_VIDEO_VISIT("ondemandvideovisit"),
    ON_MY_WAY("onmyway"),
    ORG_SELECT("orgselect"),
    ORGAN_DONOR("organdonor"),
    PAST_ADMISSION_NOTES("pastadmissionnotes"),
    PAST_APPOINTMENT("pastappointment"),
    /**
     * Matching is on whole strings, so "pastappointment3" reaches only this constant and never
     * PAST_APPOINTMENT.
     */
    PAST_APPOINTMENT3("pastappointment3"),
    PATIENT_ESTIMATES("patientestimates"),
    PERSONAL_INFORMATION("personalinformation"),
    PREVENTIVE_CARE("preventivecare"),
    QUESTIONNAIRES("questionnaires"),
    REPORT_VIEWER("reportviewer"),
    SCHEDULING("scheduling"),
    SHARE_EVERYWHERE("shareeverywhere"),
    SYMPTOM_CHECKER("symptomchecker"),
    TEST_RESULTS("testresults"),
    TODO("todo"),
    TOKEN_LOGIN("tokenlogin"),
    TRACK_MY_HEALTH("trackmyhealth"),
    TWO_FACTOR_OPT_IN_TOTP("twofactoroptintotp"),
    UPCOMING_ORDERS("upcomingorders"),
    VIDEO_VISIT_PARTICIPANTS("videovisitparticipants"),
    VISITS("visits"),
    WELCOME_WIZARD("welcomewizard");

    companion object {
        /**
         * The feature whose string matches [featureName] (case ignored), or null for a feature this
         * version does not know.
         */
        @JvmStatic
        fun fromFeatureString(featureName: String?): DeepLinkFeatureIdentifier? {
            // Locale.US keeps case folding independent of the device language. For example,
            // "BILLING" gives "billing" even where a Turkish default locale would give a dotless
            // ı.
            val name = featureName?.lowercase(Locale.US) ?: return null
            // A linear scan of the 55 constants; since all strings differ, at most one can match,
            // and an empty name matches none.
            return values().firstOrNull { it.featureString == name }
        }
    }
}
