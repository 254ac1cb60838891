package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2025 release). */
public enum EpicServicesAvailable2025 {
    MYCHART_EPIC_FUN_FACTS,
    MYCHART_PREVIEW_FEATURES
}
