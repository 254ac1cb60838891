package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2016 release). */
public enum EpicServicesAvailable2016 {
    ALERTS,
    CLINICAL_INFO,
    PATIENT_FRIENDLY_NAME,
    PREFERENCES_EDIT,
    PROVIDER_PHOTOS,
    TEST_RESULTS_LIST
}
