package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2020 release). */
public enum EpicServicesAvailable2020 {
    BRANDING_PATHS_LOOKUP,
    COVID_STATUS,
    EXPLORE_MORE_AUDITING,
    MO_MESSAGES,
    MO_SHORTCUT_PERSONALIZATION,
    MO_TO_DO_CHANGE_DETAILS,
    TO_DO_PERSISTENT_QUESTIONNAIRES
}
