package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2015 release). */
public enum EpicServicesAvailable2015 {
    CheckMessageReply,
    MobileOptimizedWeb
}
