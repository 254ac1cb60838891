/*
 * Lists one group of service names as enum constants, sorted by name. Each ordinal follows its
 * position, from COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS at 0 to WEB_ONLY_ALERT_JUMP at 15, so
 * inserting a constant shifts later ordinals.
 */
package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2018 release). */
public enum EpicServicesAvailable2018 {
    COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS,
    EDUCATION,
    ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD,
    ENCOUNTERSPECIFIC_MEDICATIONS,
    ENCOUNTER_PROBLEM_LIST,
    HAPPENING_SOON,
    LOGOUT,
    MO_DIRECT_URL,
    MO_HAPPYTOGETHER,
    MYC3_NOTIFICATION_SETTINGS,
    MYCVC_TIMEZONE_CUSTOMIZATION,
    NPP_MOBILE_OPTIMIZED_JUMP,
    RECENT_ENCOUNTER_ALERT,
    SENT_MESSAGES,
    TREATMENT_TEAM,
    WEB_ONLY_ALERT_JUMP
}
