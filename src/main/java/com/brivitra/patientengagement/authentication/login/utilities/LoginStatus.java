/*
 * Lists the statuses the portal answers with; LoginResultCode.getCodeForStatus maps each to a
 * result code, and any status without its own case, such as RedirectToHome, becomes GENERIC_ERROR.
 */
package com.brivitra.patientengagement.authentication.login.utilities;

/**
 * The status the portal's authenticate request answers with (its "LoginStatus").
 */
public enum LoginStatus {
    Success,
    Failed,
    PasswordExpired,
    RedirectToHome,
    LoginInactive,
    LoginDeleted,
    LoginExpired,
    ProxyOnly,
    MaxAttemptsExceeded,
    ServerError,
    AppVersionTooLow,
    SecondaryLoginPasswordChanged,
    SecondaryLoginInvalidAuthToken,
    SecondaryLoginDeviceInActive,
    SecondaryLoginUnknownError,
    SecondaryLoginDeviceNotFound,
    SecondaryLoginDisabledByOrganization
}
