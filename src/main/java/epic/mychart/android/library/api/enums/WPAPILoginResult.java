package epic.mychart.android.library.api.enums;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.utilities.LoginResultCode;

import epic.mychart.android.library.prelogin.WebServer;

import java.util.Arrays;

/**
 * Class that represents the result of an organization authentication attempt.
 */
public enum WPAPILoginResult {

    /**
     * Fallback returned by getLoginResult for a null code or a code that no constant here wraps. A
     * new LoginResultCode therefore shows up as UNKNOWN until a constant is added for it.
     */
    UNKNOWN(LoginResultCode.UNKNOWN),
    SUCCESS(LoginResultCode.SUCCESS),
    EXPIRED_TEST_LIBRARY(LoginResultCode.EXPIRED_TEST_LIBRARY),
    WEBSERVICE_ERROR(LoginResultCode.WEBSERVICE_ERROR),
    GENERIC_ERROR(LoginResultCode.GENERIC_ERROR),
    // Username/password has exceeded maximum attempts.
    MAX_ATTEMPTS_EXCEEDED(LoginResultCode.MAX_ATTEMPTS_EXCEEDED),
    MAX_PASSWORD_RESET_TRIES_REACHED(LoginResultCode.MAX_PASSWORD_RESET_TRIES_REACHED),
    // A read only server.
    READ_ONLY_SERVER(LoginResultCode.READ_ONLY_SERVER),
    // Password expired.
    PASSWORD_EXPIRED(LoginResultCode.PASSWORD_EXPIRED),
    TERMS_AND_CONDITION_FAILED(LoginResultCode.TERMS_AND_CONDITION_FAILED),
    // Two factor auth.
    TWO_FACTOR_FAILED(LoginResultCode.TWO_FACTOR_FAILED),
    // Password expired failed.
    PASSWORD_EXPIRED_FAILED(LoginResultCode.PASSWORD_EXPIRED_FAILED),
    // Invalid username/password.
    USERNAME_PASSWORD_FAILED(LoginResultCode.USERNAME_PASSWORD_FAILED),
    LOGIN_INACTIVE(LoginResultCode.LOGIN_INACTIVE),
    LOGIN_DELETED(LoginResultCode.LOGIN_DELETED),
    LOGIN_EXPIRED(LoginResultCode.LOGIN_EXPIRED),
    LOGIN_SERVER_ERROR(LoginResultCode.LOGIN_SERVER_ERROR),
    // Proxy only account.
    PROXY_ONLY(LoginResultCode.PROXY_ONLY),
    // App version is too low.
    APP_VERSION_TOO_LOW(LoginResultCode.APP_VERSION_TOO_LOW),

    // Secondary Login failure errors
    // Authentication token expired or invalid.
    SECONDARY_LOGIN_INVALID_AUTH_TOKEN(LoginResultCode.SECONDARY_LOGIN_INVALID_AUTH_TOKEN),
    // Password has been changed.
    SECONDARY_LOGIN_PASSWORD_CHANGED(LoginResultCode.SECONDARY_LOGIN_PASSWORD_CHANGED),
    // Exceeded maximum attempt - still allowed for reset password
    MAX_PASSWORD_EXCEEDED_CAN_RESET(LoginResultCode.MAX_PASSWORD_EXCEEDED_CAN_RESET),
    // Exceeded maximum attempt - not allowed for reset password
    MAX_PASSWORD_EXCEEDED_CAN_NOT_RESET(LoginResultCode.MAX_PASSWORD_EXCEEDED_CAN_NOT_RESET),
    // Network is not available
    NETWORK_NOT_AVAILABLE(LoginResultCode.NETWORK_NOT_AVAILABLE),
    // Login flow was canceled by user
    USER_CANCELED(LoginResultCode.USER_CANCELED),
    // User has to use password
    MUST_USE_PASSWORD(LoginResultCode.MUST_USE_PASSWORD),

    SECONDARY_LOGIN_INCORRECT_PASSCODE(LoginResultCode.SECONDARY_LOGIN_INCORRECT_PASSCODE),
    SECONDARY_LOGIN_INCORRECT_PASSCODE_DISABLED(LoginResultCode.SECONDARY_LOGIN_INCORRECT_PASSCODE_DISABLED),
    SECONDARY_LOGIN_INCORRECT_BIOMETRIC_DISABLED(LoginResultCode.SECONDARY_LOGIN_INCORRECT_BIOMETRIC_DISABLED),
    SECONDARY_LOGIN_DEVICE_BIOMETRIC_CHANGED(LoginResultCode.SECONDARY_LOGIN_DEVICE_BIOMETRIC_CHANGED),
    SECONDARY_LOGIN_DEVICE_BIOMETRIC_PERMANENT_LOCKOUT(LoginResultCode.SECONDARY_LOGIN_DEVICE_BIOMETRIC_PERMANENT_LOCKOUT),
    // Organization has disabled this secondary login method.
    SECONDARY_LOGIN_METHOD_DISABLED(LoginResultCode.SECONDARY_LOGIN_METHOD_DISABLED_BY_ORGANIZATION),
    
    //Terms & Condition Errors
    TERMS_AND_CONDITION_LOAD_FAILED(LoginResultCode.TERMS_AND_CONDITION_LOAD_FAILED),
    TERMS_AND_CONDITION_DECLINED(LoginResultCode.TERMS_AND_CONDITION_DECLINED);

    /**
     * Each constant wraps one code, and lookup goes by this field rather than by the constant's
     * name. A constant may be named differently from its code, as SECONDARY_LOGIN_METHOD_DISABLED
     * is.
     */
    private final LoginResultCode resultCode;

    /**
     * Retrieves the error message associated with the login result.
     *
     * @param context the application context
     * @return the login error message
     * @deprecated Use {@link #getErrorMessage(Context, Intent)} instead.
     */
    @Deprecated(since = "10.6")
    public String getErrorMessage(Context context) {
        // Passes a null intent, so the message is built without intent data.
        return getErrorMessage(context, null);
    }

    /**
     * Retrieves the error message associated with the login result.
     *
     * @param context the application context
     * @param intent  the intent, may be null
     * @return the login error message
     */
    public String getErrorMessage(Context context, Intent intent) {
        // The organization passed along is looked up again on every call from the branded server
        // for this context.
        return resultCode.getErrorMessage(context, getSelfSubmittedOrg(context), intent);
    }

    WPAPILoginResult(LoginResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Returns the {@link WPAPILoginResult} associated with a {@link LoginResultCode}
     *
     * @param resultCode The identifier for a login result enum value
     * @return WPAPILoginResult associated with resultCode
     */
    public static WPAPILoginResult getLoginResult(LoginResultCode resultCode) {
        // Compares codes by reference and scans in declaration order. If two constants wrapped the
        // same code, the earlier one would be returned. A null code matches nothing and yields
        // UNKNOWN.
        return Arrays.stream(values()).filter(r -> r.resultCode == resultCode)
                .findFirst().orElse(UNKNOWN);
    }

    /**
     * Depends on WebServer.getBrandedServer for the given context. Nothing is cached here.
     */
    private static OrganizationLogin getSelfSubmittedOrg(Context context) {
        return OrganizationLogin.getSelfSubmittedInstance(WebServer.getBrandedServer(context));
    }
}
