package com.brivitra.patientengagement.authentication.login.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginState
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest

/*
 * Receivers of the asynchronous steps of a login. LoginHelper registers one for a step before
 * starting it (a screen or background tasks); when the step's end is broadcast, the receiver records
 * the step as done in the response's login state and resumes the login, or ends it with the step's
 * error.
 */

/**
 * A step's receiver: when the step ended well (always, without a [doneExtra]; else when the
 * broadcast's [doneExtra] is true) [markDone] records it and the login goes on; else the login
 * ends with [failure].
 */
abstract class LoginStepBroadcastReceiver(
    private val response: AuthenticateResponse,
    protected val request: LoginRequest,
    private val doneExtra: String?,
    private val failure: LoginResultCode?,
    private val markDone: (LoginState) -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (doneExtra == null || intent?.getBooleanExtra(doneExtra, false) == true) {
            markDone(response.loginState)
            LoginHelper.completeFullLogin(response, request)
        } else {
            LoginHelper.handleError(failure!!, request)
        }
    }
}

/** The secondary-login set-up screen closed (set up or skipped): the login goes on. */
class SecondaryLoginSetupBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest) :
    LoginStepBroadcastReceiver(response, request, null, null, { it.secondaryLoginSetupSuccessful = true })

/** The application's login tasks ended. */
class MyChartRefBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest) :
    LoginStepBroadcastReceiver(response, request, IAuthenticationComponentAPI.EXTRA_MY_CHART_REF_TASKS_COMPLETE,
        LoginResultCode.GENERIC_ERROR, { it.isMyChartRefAsyncLoginDone = true })

/** The expired-password screen ended: changed, or not. */
class PasswordChangeBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest) :
    LoginStepBroadcastReceiver(response, request, IAuthenticationComponentAPI.EXTRA_PASSWORD_CHANGE_WORKFLOW_COMPLETE,
        LoginResultCode.PASSWORD_EXPIRED_FAILED, { it.passwordExpiredSuccessful = true })

/** The push notification set-up screen closed (allowed or not): the login goes on. */
class PushNotificationSetupBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest) :
    LoginStepBroadcastReceiver(response, request, null, null, { it.pushNotificationSetupSuccessful = true })

/** The organisation's branding has loaded (a failed load keeps the default branding). */
class BrandingSettingsBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest) :
    LoginStepBroadcastReceiver(response, request, null, null, { it.isBrandingSettingsLoadedDone = true })

/** The terms and conditions screen ended: accepted, or not. */
class TermsAndConditionsBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest) :
    LoginStepBroadcastReceiver(response, request, IAuthenticationComponentAPI.EXTRA_TERMS_AND_CONDITIONS_WORKFLOW_COMPLETE,
        LoginResultCode.TERMS_AND_CONDITION_DECLINED, { it.termsAndConditionsSuccessful = true })

/** The two-factor screen ended: verified, cancelled by the user, or failed. */
class TwoFactorAuthenticationBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest) :
    LoginStepBroadcastReceiver(response, request, IAuthenticationComponentAPI.EXTRA_TWO_FACTOR_WORKFLOW_COMPLETE,
        LoginResultCode.TWO_FACTOR_FAILED, { it.twoFactorSuccessful = true }) {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.getBooleanExtra(IAuthenticationComponentAPI.EXTRA_TWO_FACTOR_WORKFLOW_COMPLETE, false) != true &&
            intent?.getBooleanExtra(IAuthenticationComponentAPI.EXTRA_TWO_FACTOR_USER_CANCELED, false) == true
        ) {
            LoginHelper.handleError(LoginResultCode.USER_CANCELED, request)
        } else {
            super.onReceive(context, intent)
        }
    }
}
