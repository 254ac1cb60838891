package com.brivitra.patientengagement.authentication.login.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest

/*
 * Receivers of the asynchronous steps of a login. LoginHelper registers one for a step before
 * starting it (a screen or background tasks); when the step's end is broadcast, the receiver records
 * the step as done in the response's login state and resumes the login, or ends it with the step's
 * error.
 */

/** The secondary-login set-up screen closed (set up or skipped): the login goes on. */
class SecondaryLoginSetupBroadcastReceiver(
    private val response: AuthenticateResponse,
    private val request: LoginRequest
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        response.loginState.secondaryLoginSetupSuccessful = true
        LoginHelper.completeFullLogin(response, request)
    }
}

/** The application's login tasks ended. */
class MyChartRefBroadcastReceiver(
    private val response: AuthenticateResponse,
    private val request: LoginRequest
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.getBooleanExtra(IAuthenticationComponentAPI.EXTRA_MY_CHART_REF_TASKS_COMPLETE, false) == true) {
            response.loginState.isMyChartRefAsyncLoginDone = true
            LoginHelper.completeFullLogin(response, request)
        } else {
            LoginHelper.handleError(LoginResultCode.GENERIC_ERROR, request)
        }
    }
}

/** The expired-password screen ended: changed, or not. */
class PasswordChangeBroadcastReceiver(
    private val response: AuthenticateResponse,
    private val request: LoginRequest
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.getBooleanExtra(IAuthenticationComponentAPI.EXTRA_PASSWORD_CHANGE_WORKFLOW_COMPLETE, false) == true) {
            response.loginState.passwordExpiredSuccessful = true
            LoginHelper.completeFullLogin(response, request)
        } else {
            LoginHelper.handleError(LoginResultCode.PASSWORD_EXPIRED_FAILED, request)
        }
    }
}

/** The push notification set-up screen closed (allowed or not): the login goes on. */
class PushNotificationSetupBroadcastReceiver(
    private val response: AuthenticateResponse,
    private val request: LoginRequest
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        response.loginState.pushNotificationSetupSuccessful = true
        LoginHelper.completeFullLogin(response, request)
    }
}

/** The organisation's branding has loaded (a failed load keeps the default branding). */
class BrandingSettingsBroadcastReceiver(
    private val response: AuthenticateResponse,
    private val request: LoginRequest
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        response.loginState.isBrandingSettingsLoadedDone = true
        LoginHelper.completeFullLogin(response, request)
    }
}

/** The terms and conditions screen ended: accepted, or not. */
class TermsAndConditionsBroadcastReceiver(
    private val response: AuthenticateResponse,
    private val request: LoginRequest
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.getBooleanExtra(IAuthenticationComponentAPI.EXTRA_TERMS_AND_CONDITIONS_WORKFLOW_COMPLETE, false) == true) {
            response.loginState.termsAndConditionsSuccessful = true
            LoginHelper.completeFullLogin(response, request)
        } else {
            LoginHelper.handleError(LoginResultCode.TERMS_AND_CONDITION_DECLINED, request)
        }
    }
}

/** The two-factor screen ended: verified, cancelled by the user, or failed. */
class TwoFactorAuthenticationBroadcastReceiver(
    private val response: AuthenticateResponse,
    private val request: LoginRequest
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when {
            intent?.getBooleanExtra(IAuthenticationComponentAPI.EXTRA_TWO_FACTOR_WORKFLOW_COMPLETE, false) == true -> {
                response.loginState.twoFactorSuccessful = true
                LoginHelper.completeFullLogin(response, request)
            }
            intent?.getBooleanExtra(IAuthenticationComponentAPI.EXTRA_TWO_FACTOR_USER_CANCELED, false) == true ->
                LoginHelper.handleError(LoginResultCode.USER_CANCELED, request)
            else -> LoginHelper.handleError(LoginResultCode.TWO_FACTOR_FAILED, request)
        }
    }
}
