/*
 * Lists one group of service names as enum constants, sorted by name. Each ordinal follows its
 * position, from COVID_CREDENTIALS_HOW_TO_VIDEO at 0 to UPCOMING_ORDERS at 16, so inserting a
 * constant shifts later ordinals.
 */
package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2021 release). */
public enum EpicServicesAvailable2021 {
    COVID_CREDENTIALS_HOW_TO_VIDEO,
    COVID_PDF,
    COVID_REGISTRY_QUERY,
    COVID_STATUS_ALWAYS_ON,
    COVID_TEST_RESULTS,
    COVID_VACCINE_RECONCILIATION,
    EMMI_EDUCATION,
    HOME_PAGE_MENU_AUDIT,
    HOW_TO_VIDEOS,
    HP_REMOVE_FUN_ICONS,
    MO_EDUCATION,
    MO_IMMUNIZATIONS,
    MO_PERSONAL_INFORMATION,
    MO_TO_DO,
    PRELOGIN_COVID_STATUS,
    TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS,
    UPCOMING_ORDERS
}
