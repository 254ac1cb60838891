package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2017 release). */
public enum EpicServicesAvailable2017 {
    CARETEAM_SCHEDULING,
    HAPPY_TOGETHER,
    MARK_HMTOPIC_COMPLETE,
    MED_LEVEL_COMMENTS,
    MESSAGE_VIEWERS,
    MYC3_PERSONALIZATION,
    PASSWORD_SERVICES,
    PATIENT_ESTIMATES,
    SHARE_EVERYWHERE,
    TICKET_SCHEDULING,
    TODO
}
