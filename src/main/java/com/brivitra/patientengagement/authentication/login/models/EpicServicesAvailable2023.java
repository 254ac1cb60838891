package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2023 release). */
public enum EpicServicesAvailable2023 {
    BDSD_MO_TEST_RESULTS,
    MO_APPOINTMENT_TICKET_DECLINE,
    MO_PROVIDER_FINDER,
    NPP_FDI_LINK,
    PERSONAL_NOTES
}
