package com.brivitra.patientengagement.authentication.login.models;

/** Whether the login must go through a second factor. */
public enum TwoFactorAuthenticationStatus {
    Unknown,
    NotRequired,
    Disabled,
    EnrollmentRequired,
    Required
}
