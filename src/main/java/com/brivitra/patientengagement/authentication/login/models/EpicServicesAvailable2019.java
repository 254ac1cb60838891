package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2019 release). */
public enum EpicServicesAvailable2019 {
    H2GAffiliateBranding,
    H2GPPR2D2,
    H2GPP_ASYN_LOADING,
    HMScheduling,
    HomePage,
    MO_MEDICATIONS,
    MO_MY_DOCUMENTS,
    MYC3_TASK_TYPE_NOTIFICATIONS,
    NewCommunityConnectionAlert,
    PANEL_APPOINTMENTS,
    PATIENT_CREATED_TASK,
    PushNotificationDeepLink,
    SCREENINGS,
    TODO_PROGRESS,
    TREATMENT_TEAM,
    TwoFactorOptIn,
    UseHomePage
}
