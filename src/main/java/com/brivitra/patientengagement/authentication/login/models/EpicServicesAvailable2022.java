/*
 * Lists one group of service names as enum constants, sorted by name. Each ordinal follows its
 * position, from ACCOUNT_DEACTIVATION at 0 to TWO_FACTOR_INFO_FOR_LOGIN at 14, so inserting a
 * constant shifts later ordinals.
 */
package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2022 release). */
public enum EpicServicesAvailable2022 {
    ACCOUNT_DEACTIVATION,
    ARRIVAL_EVENT_AUDIT,
    ENCOUNTER_SUMMARY_PDF_DOWNLOAD,
    FEATURE_LIBRARY,
    FEATURE_USAGE_LOGGING,
    H2GPP_WORKFLOW_UPDATE,
    H2G_COVID_VACCINE_SYNC,
    MO_APPOINTMENT_ARRIVAL,
    MO_COMMUNICATION_PREFERENCES,
    MO_EDUCATION_IP,
    MO_PROVIDER_DETAILS,
    MO_TEST_RESULTS,
    NEW_BDSD_QNR_SECURITY,
    SELF_REPORTED_CLINICAL_UPDATES,
    TWO_FACTOR_INFO_FOR_LOGIN
}
