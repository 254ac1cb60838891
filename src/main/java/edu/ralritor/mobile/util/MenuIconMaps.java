/*
 * Three static lookup tables map integer menu-action codes to single-character strings, keyed by
 * the getValue results of DrawerMenuItems.DrawerMenuItem.ACTION and Actions entries. They are
 * built with Kotlin's hashMapOf when the class is first initialized, in declaration order. The
 * getters hand out the same HashMap instances rather than copies, so all callers share one mutable
 * table per kind. A code with no entry yields null from get.
 */
package edu.ralritor.mobile.util;

import edu.ralritor.mobile.ui.home.DrawerMenuItems;

import java.util.HashMap;

/**
 * Abstract and holding only static members, so it serves as a holder of tables and cannot be
 * instantiated directly.
 */
public abstract class MenuIconMaps {

    /**
     * Keys come from the drawer ACTION entries' getValue; because hashMapOf inserts the pairs in
     * order, two entries whose getValue returned the same integer would leave only the later
     * string. Reading ACTION here initializes that enum before this map exists, so its getValue
     * must not depend on MenuIconMaps.
     */
    public static final HashMap<Integer, String> drawerMenuIcons =
        kotlin.collections.MapsKt.hashMapOf(
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.MY_HEALTH_RECORD.getValue(), "\uE90B"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.DIRECTIONS.getValue(), "\uE97C"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.TODO.getValue(), "\uE969"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.ABOUT_RUSH.getValue(), "\uE91C"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.REPORT_BUG.getValue(), "\uE96C"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.TURN_ON_HELP.getValue(), "\uE952"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.UPDATE_MY_CHART_SETTINGS.getValue(), "\uE917"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.SPANISH.getValue(), "\uE979"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.EDUCATION.getValue(), "\uE931"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.LOGIN.getValue(), "\uE926"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.TERMS_AND_CONDITIONS.getValue(), "\uE965"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.getValue(), "\uE99F"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.PROFILE.getValue(), "\uE913"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.CHANGE_PATIENT.getValue(), "\uE920"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.LOGOUT.getValue(), "\uE91F")
    );

    /**
     * The largest table, keyed by Actions codes. Several codes share one string
     * (HOME_MENU_APPOINTMENTS_GROUP and SUBMENU_APPOINTMENTS map to the same value, for example),
     * so values are not unique and the map cannot be inverted to recover an action from its
     * string. Being a HashMap, its iteration order does not follow the listed order, so callers
     * must look up by key rather than walk entries in sequence.
     */
    public static final HashMap<Integer, String> actionIcons =
        kotlin.collections.MapsKt.hashMapOf(
            kotlin.TuplesKt.to(Actions.HOME_MENU_TEST_RESULTS.getValue(), "\uE919"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_APPOINTMENTS_GROUP.getValue(), "\uE903"),
            kotlin.TuplesKt.to(Actions.SUBMENU_DOCTORS.getValue(), "\uE912"),
            kotlin.TuplesKt.to(Actions.SUBMENU_APPOINTMENTS.getValue(), "\uE903"),
            kotlin.TuplesKt.to(Actions.SUBMENU_MESSAGES.getValue(), "\uE910"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_E_VISIT.getValue(), "\uE95E"),
            kotlin.TuplesKt.to(Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.getValue(), "\uE92C"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_MEDICATIONS.getValue(), "\uE90F"),
            kotlin.TuplesKt.to(Actions.SUBMENU_MEDICATION.getValue(), "\uE97D"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_MEDICAL_ADVICE.getValue(), "\uE90E"),
            kotlin.TuplesKt.to(Actions.SUBMENU_MEDICAL_ADVICE.getValue(), "\uE98D"),
            kotlin.TuplesKt.to(Actions.SUBMENU_LETTERS_FROM_RUSH.getValue(), "\uE981"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_VIRTUAL_CARE_GROUP.getValue(), "\uE97A"),
            kotlin.TuplesKt.to(Actions.SUBMENU_SYMPTOMS.getValue(), "\uE904"),
            kotlin.TuplesKt.to(Actions.SYMPTOM_LOOKUP.getValue(), "\uE904"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_DOCTORS.getValue(), "\uE912"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_MY_CHART_NOW.getValue(), "\uE992"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_BILLING_AND_RECORDS.getValue(), "\uE902"),
            kotlin.TuplesKt.to(Actions.SUBMENU_BILLING.getValue(), "\uE902"),
            kotlin.TuplesKt.to(Actions.SUBMENU_HEALTH_RECORDS.getValue(), "\uE902"),
            kotlin.TuplesKt.to(Actions.SUBMENU_MEDICARE_RECORDS.getValue(), "\uE91F"),
            kotlin.TuplesKt.to(Actions.SUBMENU_SHARE_EVERY_WHERE.getValue(), "\uE967"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_TODO.getValue(), "\uE969"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_HEALTH.getValue(), "\uE90B"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_GOALS.getValue(), "\uE95B"),
            kotlin.TuplesKt.to(Actions.SUBMENU_HEALTH_SUMMARY.getValue(), "\uE90B"),
            kotlin.TuplesKt.to(Actions.SUBMENU_HEALTH_REMINDERS.getValue(), "\uE90A"),
            kotlin.TuplesKt.to(Actions.SUBMENU_TRACK_HEALTH.getValue(), "\uE90C"),
            kotlin.TuplesKt.to(Actions.SUBMENU_HEALTH_MAP.getValue(), "\uE959"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_DIRECTIONS.getValue(), "\uE91E"),
            kotlin.TuplesKt.to(Actions.SUBMENU_LOCATION.getValue(), "\uE905"),
            kotlin.TuplesKt.to(Actions.SUBMENU_RUSH_INTERNAL_MAP_DIRECTION.getValue(), "\uE97C"),
            kotlin.TuplesKt.to(Actions.SUBMENU_TRANSPORTATION.getValue(), "\uE91E"),
            kotlin.TuplesKt.to(Actions.SUBMENU_ER_WAIT_TIMES.getValue(), "\uE963"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_NEWS_AND_SOCIAL_MEDIA.getValue(), "\uE933"),
            kotlin.TuplesKt.to(Actions.SUBMENU_SOCIAL.getValue(), "\uE91B"),
            kotlin.TuplesKt.to(Actions.SUBMENU_DONATE_TO_RUSH.getValue(), "\uE934"),
            kotlin.TuplesKt.to(Actions.SUBMENU_GOODRX_MEDICATIONS.getValue(), "\uE97E"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_FDI.getValue(), "\uE931"),
            kotlin.TuplesKt.to(Actions.SUBMENU_ON_MY_WAY.getValue(), "\uE980"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_REGISTER_FOR_MY_DELIVERY.getValue(), "\uE98A"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_CORONAVIRUS.getValue(), "\uE9A6"),
            kotlin.TuplesKt.to(Actions.SUBMENU_CORONA_VIRUS_LATEST_UPDATES.getValue(), "\uE9A5"),
            kotlin.TuplesKt.to(Actions.SUBMENU_CONCERNED_YOU_HAVE_CORONA_VIRUS.getValue(), "\uE9A4"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_CHECK_IN_APPOINTMENT.getValue(), "\uE978"),
            kotlin.TuplesKt.to(Actions.HOME_MENU_RUSH_ON_DEMAND.getValue(), "\uE9B0"),
            kotlin.TuplesKt.to(Actions.SUBMENU_COVID19.getValue(), "\uE9A6"),
            kotlin.TuplesKt.to(Actions.SUBMENU_PATIENT_PASS.getValue(), "\uE931"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_PLAN_OF_CARE.getValue(), "\uE90C"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_ADVANCE_CARE_PLANNING.getValue(), "\uE969"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_HIPPA_PATIENT_PRIVACY_RIGHTS.getValue(), "\uE965"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_QUESTIONNAIRES.getValue(), "\uE914"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_RESEARCH_STUDIES.getValue(), "\uE914"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_DOCUMENT_CENTER.getValue(), "\uE965"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_HEALTH_REPORTS.getValue(), "\uE965"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_PREVENTIVE_CARE.getValue(), "\uE90C"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_UPCOMING_TEST_AND_PROCEDURES.getValue(), "\uE919"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_MEDICAL_AND_FAMILY_HISTORY.getValue(), "\uE960"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_TRENDS_DASHBOARDS.getValue(), "\uE98F"),
            kotlin.TuplesKt.to(Actions.MY_HEALTH_REC_SEARCH_MEDICAL_LIBRARY.getValue(), "\uE956"),
            kotlin.TuplesKt.to(Actions.BILLING_FINANCIAL_ASSISTANCE.getValue(), "\uE93D"),
            kotlin.TuplesKt.to(Actions.BILLING_ESTIMATES.getValue(), "\uE902"),
            kotlin.TuplesKt.to(Actions.BILLING_INSURANCE.getValue(), "\uE908"),
            kotlin.TuplesKt.to(Actions.BILLING_COVERAGE_DETAILS.getValue(), "\uE902"),
            kotlin.TuplesKt.to(Actions.BILLING_REFERRALS.getValue(), "\uE910")
    );

    /**
     * Mixes keys from two enums in one Integer key space: drawer ACTION entries for REPORT_BUG,
     * NEW_FROM_RUSH and TERMS_AND_CONDITIONS, plus the Actions MY_PROFILE codes. If any drawer
     * value equalled an Actions value, the later pair would silently overwrite the earlier one.
     * The three drawer strings repeat those in drawerMenuIcons, so changing one of those icons
     * means editing both tables.
     */
    public static final HashMap<Integer, String> profileIcons =
        kotlin.collections.MapsKt.hashMapOf(
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.REPORT_BUG.getValue(), "\uE96C"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.getValue(), "\uE99F"),
            kotlin.TuplesKt.to(DrawerMenuItems.DrawerMenuItem.ACTION.TERMS_AND_CONDITIONS.getValue(), "\uE965"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_PATIENT_INFORMATION.getValue(), "\uE960"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_INSURANCE.getValue(), "\uE97B"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_UPDATE_PHOTO.getValue(), "\uE924"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_CHANGE_PATIENT.getValue(), "\uE920"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_VIEW_GOALS.getValue(), "\uE95B"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_FORGET_CREDENTIALS.getValue(), "\uE931"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_UPDATE_SETTINGS.getValue(), "\uE917"),
            kotlin.TuplesKt.to(Actions.MY_PROFILE_LOCALIZATION.getValue(), "\uE979")
    );

    /**
     * Returns the live field, not a copy, and as a raw HashMap, so callers lose the
     * Integer-to-String typing and must cast values; a put or remove through the result changes
     * the table for every other user.
     */
    public static final HashMap getDrawerMenuIcons() {
        return drawerMenuIcons;
    }

    /**
     * Shares the same way as getDrawerMenuIcons: the returned map is actionIcons itself, and a
     * missing code gives null from get rather than a default string.
     */
    public static final HashMap getActionIcons() {
        return actionIcons;
    }

    /**
     * Returns profileIcons itself; because it overlaps drawerMenuIcons on three keys, a lookup of
     * those codes gives the same string from either getter unless one of the maps has been
     * modified.
     */
    public static final HashMap getProfileIcons() {
        return profileIcons;
    }
}
