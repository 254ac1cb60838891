package com.brivitra.patientengagement.core.session;

/** Features an organisation's server may support, checked before a feature is offered. */
public enum SupportedFeature {
    HOME_PAGE,
    PATIENT_ACCESS_UPDATES,
    MYCHART_PREVIEW_FEATURES,
    SELF_REPORTED_CLINICAL_UPDATES,
    MYCHART_CENTRAL,
    ENCOUNTER_SUMMARY_PDF_DOWNLOAD,
    MARK_HMTOPIC_COMPLETE,
    REMOTE_PROXY_ACCESS,
    OIDC_FEDERATED_LOGOUT,
    MO_PERSONAL_INFORMATION,
    MO_TRACK_MY_HEALTH,
    MO_DIRECT_URL,
    SHOULD_USE_ORG_LOGO_CE
}
