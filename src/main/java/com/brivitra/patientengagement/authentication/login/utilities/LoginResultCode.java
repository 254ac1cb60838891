/*
 * Turns the outcome of a login into one of a fixed set of codes and back. Each code carries a
 * number, which is what travels in a result intent under EXTRA_LOGIN_RESULT, and a string resource
 * for the user. getCodeForStatus maps the portal's LoginStatus to a code, fromIntent and fromInt
 * recover a code from its number, and getErrorMessage formats the code's message with the
 * organisation's name. Lookups go by the number, never by ordinal, and a number or status with no
 * match lands on UNKNOWN or GENERIC_ERROR.
 */
package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;

import epic.mychart.android.library.R;

/**
 * The outcome of a login attempt, as carried in a login result intent (its int value under
 * {@link #EXTRA_LOGIN_RESULT}), with the message shown for it.
 */
public enum LoginResultCode {
    /**
     * UNKNOWN's value 0 is also the default fromIntent reads when the intent has no result extra,
     * so a missing code and an explicit 0 both come back as UNKNOWN.
     */
    UNKNOWN(0, R.string.wp_login_result_unknown),
    /**
     * A messageId of 0 means the code has no message; getErrorMessage checks for it before any
     * resource lookup.
     */
    SUCCESS(1, 0),
    EXPIRED_TEST_LIBRARY(2, R.string.wp_login_result_expired_test_library),
    WEBSERVICE_ERROR(3, R.string.wp_login_result_webservice_error),
    GENERIC_ERROR(4, R.string.wp_login_result_generic_error),
    MAX_ATTEMPTS_EXCEEDED(5, R.string.wp_login_result_max_attempts_exceeded),
    MAX_PASSWORD_RESET_TRIES_REACHED(6, R.string.wp_login_result_max_password_reset_tries_reached),
    READ_ONLY_SERVER(7, R.string.wp_login_result_read_only_server),
    PASSWORD_EXPIRED(8, R.string.wp_login_result_password_expired),
    TERMS_AND_CONDITION_FAILED(9, R.string.wp_login_result_terms_and_condition_failed),
    TWO_FACTOR_FAILED(10, R.string.wp_login_result_two_factor_failed),
    PASSWORD_EXPIRED_FAILED(11, R.string.wp_login_result_password_expired_failed),
    USERNAME_PASSWORD_FAILED(12, R.string.wp_login_result_username_password_failed),
    LOGIN_INACTIVE(13, R.string.wp_login_result_login_inactive),
    LOGIN_DELETED(14, R.string.wp_login_result_login_deleted),
    LOGIN_EXPIRED(15, R.string.wp_login_result_login_expired),
    LOGIN_SERVER_ERROR(16, R.string.wp_login_result_login_server_error),
    PROXY_ONLY(17, R.string.wp_login_result_proxy_only),
    APP_VERSION_TOO_LOW(18, R.string.wp_login_result_app_version_too_low),
    SECONDARY_LOGIN_INVALID_AUTH_TOKEN(19, R.string.wp_login_result_secondary_login_invalid_auth_token),
    SECONDARY_LOGIN_PASSWORD_CHANGED(20, R.string.wp_login_result_secondary_login_password_changed),
    MAX_PASSWORD_EXCEEDED_CAN_RESET(21, R.string.wp_login_result_max_password_exceeded_can_reset),
    MAX_PASSWORD_EXCEEDED_CAN_NOT_RESET(22, R.string.wp_login_result_max_password_exceeded_can_not_reset),
    NETWORK_NOT_AVAILABLE(23, R.string.wp_login_result_network_not_available),
    USER_CANCELED(24, 0),
    MUST_USE_PASSWORD(25, R.string.wp_login_result_must_use_password),
    SECONDARY_LOGIN_INCORRECT_PASSCODE(26, R.string.wp_login_result_secondary_login_incorrect_passcode),
    SECONDARY_LOGIN_INCORRECT_PASSCODE_DISABLED(27, R.string.wp_login_result_secondary_login_incorrect_passcode_disabled),
    SECONDARY_LOGIN_INCORRECT_BIOMETRIC_DISABLED(28, R.string.wp_login_result_secondary_login_incorrect_biometric_disabled),
    SECONDARY_LOGIN_DEVICE_BIOMETRIC_CHANGED(29, R.string.wp_login_result_secondary_login_device_biometric_changed),
    SECONDARY_LOGIN_DEVICE_BIOMETRIC_PERMANENT_LOCKOUT(30, R.string.wp_login_result_secondary_login_device_biometric_permanent_lockout),
    SECONDARY_LOGIN_METHOD_DISABLED_BY_ORGANIZATION(31, R.string.wp_login_result_secondary_login_method_disabled_by_organization),
    TERMS_AND_CONDITION_LOAD_FAILED(32, R.string.wp_login_result_terms_and_condition_load_failed),
    TERMS_AND_CONDITION_DECLINED(33, R.string.wp_login_result_terms_and_condition_declined),
    SERVER_OVERLOAD(34, R.string.wp_login_result_server_overload);

    public static final String EXTRA_LOGIN_RESULT = "epic.mychart.android.library.prelogin.AuthenticationService#KEY_LOGIN_RESULT";

    /**
     * The number written to and read from result intents. It is set by hand rather than taken from
     * the ordinal, so constants can be reordered without changing what intents carry, but two
     * constants sharing a value would make fromInt return only the first.
     */
    private final int value;
    /**
     * A string resource that takes the organisation name as its one format argument, or 0 for no
     * message.
     */
    private final int messageId;

    LoginResultCode(int value, int messageId) {
        this.value = value;
        this.messageId = messageId;
    }

    public int getValue() {
        return value;
    }

    /** The message shown to the user for this result. */
    public int getMessageId() {
        return messageId;
    }

    /**
     * The code with this value; UNKNOWN for a value no code has.
     */
    public static LoginResultCode fromInt(int value) {
        // A linear scan over the 35 constants: fromInt(12) returns USERNAME_PASSWORD_FAILED, while
        // fromInt(99) or a negative number finds nothing and falls through to UNKNOWN.
        for (LoginResultCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return UNKNOWN;
    }

    /**
     * The code a result intent carries; UNKNOWN for a null intent or one without a code.
     */
    public static LoginResultCode fromIntent(Intent intent) {
        return intent == null ? UNKNOWN : fromInt(intent.getIntExtra(EXTRA_LOGIN_RESULT, UNKNOWN.value));
    }

    /**
     * The code for a status the portal answered with.
     */
    public static LoginResultCode getCodeForStatus(LoginStatus status) {
        // Checked first because a switch on a null enum throws NullPointerException.
        if (status == null) {
            return UNKNOWN;
        }
        switch (status) {
            case Success:
                return SUCCESS;
            case Failed:
                return USERNAME_PASSWORD_FAILED;
            case PasswordExpired:
                return PASSWORD_EXPIRED;
            case LoginInactive:
                return LOGIN_INACTIVE;
            case LoginDeleted:
                return LOGIN_DELETED;
            case LoginExpired:
                return LOGIN_EXPIRED;
            case ProxyOnly:
                return PROXY_ONLY;
            case MaxAttemptsExceeded:
                return MAX_ATTEMPTS_EXCEEDED;
            case ServerError:
                return LOGIN_SERVER_ERROR;
            case AppVersionTooLow:
                return APP_VERSION_TOO_LOW;
            case SecondaryLoginPasswordChanged:
                return SECONDARY_LOGIN_PASSWORD_CHANGED;
            // Four secondary-login statuses (invalid token, inactive device, unknown error,
            // missing device) all collapse to SECONDARY_LOGIN_INVALID_AUTH_TOKEN, so the user sees
            // the same message for each.
            case SecondaryLoginInvalidAuthToken:
                return SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
            case SecondaryLoginDeviceInActive:
                return SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
            case SecondaryLoginUnknownError:
                return SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
            case SecondaryLoginDeviceNotFound:
                return SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
            case SecondaryLoginDisabledByOrganization:
                return SECONDARY_LOGIN_METHOD_DISABLED_BY_ORGANIZATION;
            // Statuses with no case here, such as RedirectToHome, end up as GENERIC_ERROR.
            default:
                return GENERIC_ERROR;
        }
    }

    /**
     * The message for this code, naming the organisation where the message speaks of it (the
     * app's name when [org] is null); empty for SUCCESS and USER_CANCELED. For an incorrect
     * passcode the remaining attempts in [intent] ("RemainingPasscodeAttemptsKey") are not part of
     * the message.
     */
    public String getErrorMessage(Context context, OrganizationLogin org, Intent intent) {
        // Returning before the name lookup keeps message-less codes from ever reaching
        // Context.getString with a 0 resource id.
        if (messageId == 0) {
            return "";
        }
        // An organisation whose name is null counts as no organisation, so both cases fall back to
        // the application's label from the package manager.
        String orgName = org != null && org.getOrganizationName() != null ? org.getOrganizationName()
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // Java formatting ignores unused arguments, so a message with no placeholder for the name
        // is returned as written.
        return context.getString(messageId, orgName);
    }
}
