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
    SecondaryLoginDisabledByOrganization;

    /**
     * The status named [name] (case ignored); Failed for a name this version does not know.
     */
    public static LoginStatus fromName(String name) {
        for (LoginStatus status : values()) {
            if (status.name().equalsIgnoreCase(name)) {
                return status;
            }
        }
        return Failed;
    }
}
