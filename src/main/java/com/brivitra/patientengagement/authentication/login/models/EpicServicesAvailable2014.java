package com.brivitra.patientengagement.authentication.login.models;

/** Services the organisation's server reports as available (introduced in the 2014 release). */
public enum EpicServicesAvailable2014 {
    CustomFeatures,
    PatientEnteredFlowsheets
}
