/*
 * Drives a login from the first request through every post-authentication step and reports the
 * outcome as local broadcast events. A perform*Login entry point builds a LoginRequest and passes
 * it to performLogin. That method uses alreadyLoggingIn to block overlapping attempts, calls the
 * login web service and hands the response to handleAuthResponse. Accepted responses go to
 * completeFullLogin, a fixed chain of steps that return true to continue or false to pause or
 * stop. Paused steps start an activity or async task, and later passes skip any step whose
 * loginState flag is already set. Every result leaves through sendLoginEvent as an Intent whose
 * extras the public getters read back; a separate group of helpers fills in missing names and
 * icons of login menu features.
 */
package com.brivitra.patientengagement.authentication.login.utilities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication
import com.brivitra.patientengagement.authentication.R
import com.brivitra.patientengagement.authentication.login.fragments.LoginFragment
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2022
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024
import com.brivitra.patientengagement.authentication.login.models.MyChartPatient
import com.brivitra.patientengagement.authentication.login.models.MyChartUser
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin
import com.brivitra.patientengagement.authentication.login.models.TermsStatus
import com.brivitra.patientengagement.authentication.login.models.TwoFactorAuthenticationStatus
import com.brivitra.patientengagement.authentication.login.models.menuitems.LoginFeature
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation
import com.brivitra.patientengagement.core.compat.getSerializableExtraCompat
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI.SecondaryLoginMethod
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI.MidLoginOnboardingStep
import com.brivitra.patientengagement.core.component.util.applicationApi
import com.brivitra.patientengagement.core.component.util.authenticationApi
import com.brivitra.patientengagement.core.component.util.refApi
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.IDeepLink
import com.brivitra.patientengagement.core.images.ImageLoader
import com.brivitra.patientengagement.core.images.LocalImageDataSource
import com.brivitra.patientengagement.core.images.PersonPhotoDataSource
import com.brivitra.patientengagement.core.model.ReportableIssue
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry
import com.brivitra.patientengagement.core.session.SupportedFeature
import com.brivitra.patientengagement.core.utilities.guard
import com.brivitra.patientengagement.core.utilities.GsonUtil
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType
import java.io.Serializable

/**
 * Manages initiating login requests and processing the responses.
 */
object LoginHelper
{
    // Extra keys written by sendLoginEvent and read back by getOrgId, isTokenAuthEvent,
    // getEventCode, getResultCode and getDeepLink. Any receiver of the login broadcast has to use
    // these same strings.
    private const val LOGIN_ORG_ID_KEY = "LoginHelper.OrgId"
    private const val LOGIN_IS_TOKEN_KEY = "LoginHelper.IsTokenLogin"
    private const val LOGIN_EVENT_CODE_KEY = "LoginHelper.LoginEventCode"
    private const val LOGIN_RESULT_CODE_KEY = "LoginHelper.LoginResultCode"
    private const val LOGIN_REPORTABLE_ISSUE_KEY = "LoginHelper.ReportableIssue"
    private const val LOGIN_DEEP_LINK_KEY = "LoginHelper.DeepLink"
    private const val LAUNCH_DEEP_LINK_KEY = "DeepLinkMainActivity_launchDeepLink"
    // Name of the private shared preferences file and the entry in it where saveLastLoginOrg
    // writes, and getLastLoginOrg reads, the last organization identifier.
    private const val LOGIN_LAST_ORG_PREFS = "LoginHelper_Prefs"
    private const val LOGIN_LAST_ORG_KEY = "LastLoginOrgId"

    /**
     * Deep link attached to the login success event.
     */
    private var deepLinkForLaunch: IDeepLink? = null

    // Each field holds at most one receiver for a step that waits on a completion broadcast. The
    // matching reset method unregisters it and sets it to null, and the matching get method then
    // builds a new one bound to the current response and request.
    private var passwordChangeBroadcastReceiver: BroadcastReceiver? = null
    private var twoFactorAuthenticationBroadcastReceiver: BroadcastReceiver? = null
    private var termsAndConditionsBroadcastReceiver: BroadcastReceiver? = null
    private var mychartRefBroadcastReceiver: BroadcastReceiver? = null
    private var brandingSettingsBroadcastReceiver: BroadcastReceiver? = null
    private var pushNotificationSetupBroadcastReceiver: BroadcastReceiver? = null
    private var secondaryLoginSetupBroadcastReceiver: BroadcastReceiver? = null

    // True from the moment performLogin accepts a request until handleError or the success path of
    // completeFullLogin clears it. Only this object can set it, and while it is true every new
    // perform*Login call is answered with a GENERIC_ERROR event.
    @JvmStatic
    var alreadyLoggingIn = false
        private set

    /**
     * Represents specific events that occur during various points in the login process.
     */
    enum class LoginEventCode(val value: Int) {
        /**
         * The Int value is what travels in the event Intent. UNKNOWN serves both as the default
         * when the extra is missing and as the result for any number that matches no entry.
         */
        UNKNOWN(-1),
        START_LOGIN(1),
        LOGIN_ERROR(2),
        LOGIN_SUCCESS(3);

        companion object {
            /**
             * Linear search over the entries, so it never returns null: for example 3 gives
             * LOGIN_SUCCESS, while 0 or 7 give UNKNOWN.
             */
            fun fromInt(value: Int) = entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }

    // Uses a whitespace check, so a name of "  " is replaced by the localized FAQ string, while
    // the mail and phone variants replace only null or empty names. The feature then gets the
    // question-mark icon if it still has none.
    @JvmStatic
    fun populateMissingInfoForFAQ(context: Context, feature: LoginFeature): LoginFeature {
        if (StringUtils.isNullOrWhiteSpace(feature.name)) feature.name = context.resources.getString(R.string.wp_login_faqs)
        return populateMissingIcon(context, feature)
    }

    // An icon counts as missing only when both getIcon(context) and the stored icon field are
    // null; then the email icon is set. With a null context no icon is set and only the name can
    // be filled.
    @JvmStatic
    fun populateMissingInfoForMail(context: Context?, feature: LoginFeature): LoginFeature {
        if (context != null && feature.getIcon(context) == null && feature.icon == null) {
            val icon = LocalImageDataSource(context, R.drawable.wp_email_delivery_method_icon)
            feature.icon = icon
        }
        if (StringUtils.isNullOrEmpty(feature.name)) {
            // The name falls back to the target taken from the feature's native app URI.
            feature.name = feature.getNativeAppUriTarget()
        }
        return populateMissingIcon(context, feature)
    }

    // Chooses the icon by a case-sensitive substring test on the URI: any URI containing "sms"
    // gets the SMS icon, and everything else, such as a "tel:" URI, gets the call icon. The name
    // is filled from the URI target as in the mail variant.
    @JvmStatic
    fun populateMissingInfoForPhone(context: Context?, feature: LoginFeature): LoginFeature {
        if (context != null && feature.getIcon(context) == null && feature.icon == null) {
            val icon = if (feature.getUri().contains("sms")) {
                LocalImageDataSource(context, R.drawable.wp_sms_delivery_method_icon)
            } else {
                LocalImageDataSource(context, R.drawable.wp_icon_call)
            }
            feature.icon = icon
        }
        if (StringUtils.isNullOrEmpty(feature.name)) {
            feature.name = feature.getNativeAppUriTarget()
        }
        return populateMissingIcon(context, feature)
    }

    // Dispatches on getAppUriType only when the name or icon is missing and the URI is non-empty;
    // otherwise the feature is returned untouched. Every branch mutates and returns the same
    // object it was given, so modified always refers to the input instance.
    @JvmStatic
    fun populateMissingInfo(context: Context, feature: LoginFeature): LoginFeature {
        val missingName = StringUtils.isNullOrEmpty(feature.name)
        val missingIcon = feature.getIcon(context) == null && feature.icon == null
        var modified = feature
        if (missingName || missingIcon) {
            if (!StringUtils.isNullOrEmpty(feature.getUri())) {
                when (feature.getAppUriType()) {
                    LoginFeature.AppUriType.Phone, LoginFeature.AppUriType.SMS -> modified = populateMissingInfoForPhone(context, feature)
                    LoginFeature.AppUriType.Mail -> modified = populateMissingInfoForMail(context, feature)
                    LoginFeature.AppUriType.FAQ -> modified = populateMissingInfoForFAQ(context, feature)
                    else -> modified = populateMissingIcon(context, feature)
                }
            }
        }
        return modified
    }

    // Last-resort icon. It does nothing when context is null or an icon already exists; otherwise
    // the question-mark drawable is tinted white through DrawableCompat and stored on the feature.
    private fun populateMissingIcon(context: Context?, feature: LoginFeature): LoginFeature {
        if (context != null && feature.getIcon(context) == null && feature.icon == null) {
            val icon = LocalImageDataSource(context, R.drawable.wp_circle_with_question_mark)
            DrawableCompat.setTint(icon.localImage, Color.WHITE)
            feature.icon = icon
        }
        return feature
    }

    /**
     * End to end function for logging in contained in this helper.
     *
     * @param org The organization to log in to.
     * @param username The username to log in with.
     * @param password The password associated with the username.
     * @param saveUsername Whether to save the username for future use.
     */
    @JvmStatic
    fun performUsernamePasswordLogin(org: OrganizationLogin?, username: String?, password: String?, saveUsername: Boolean) {
        // A null org returns without sending any event and without touching alreadyLoggingIn, so
        // listeners hear nothing about this call.
        if (org == null) {
            return
        }
        // The attempt type is recorded before performLogin runs, so it is set even when
        // performLogin rejects the request as a duplicate.
        org.setLastAttemptType(OrganizationLogin.LoginAttemptType.UsernamePassword)
        // Password logins pass usernameEncrypted as false and forward saveUsername, which
        // performLogin turns into a remembered username before the server is called.
        performLogin(
            LoginRequest(
                org.getPhonebookEntry(),
                username,
                password,
                LoginRequest.AuthType.PASSWORD,
                false,
                saveUsername
            )
        )
    }

    /**
     * End to end function for logging in contained in this helper.
     *
     * @param org The organization to log in to.
     * @param username The username to log in with.
     * @param token The token to log in with.
     * @param usernameEncrypted Whether the username is encrypted.
     */
    @JvmStatic
    fun performTokenLogin(org: OrganizationLogin?, username: String?, token: String?, usernameEncrypted: Boolean) {
        if (org == null) {
            return
        }
        org.setLastAttemptType(OrganizationLogin.LoginAttemptType.Token)
        // Token logins never remember the username (last argument false), and sendLoginEvent marks
        // their events as token events.
        performLogin(
            LoginRequest(
                org.getPhonebookEntry(),
                username,
                token,
                LoginRequest.AuthType.TOKEN,
                usernameEncrypted,
                false
            )
        )
    }

    /**
     * End to end function for logging in contained in this helper.
     *
     * @param org   The organization to log in to.
     * @param token The token to log in with.
     */
    @JvmStatic
    fun performOAuthTokenLogin(org: OrganizationLogin?, token: String?) {
        if (org == null) return

        org.setLastAttemptType(OrganizationLogin.LoginAttemptType.OAuthToken)
        // No username is sent, so after success the stored username comes only from the server
        // response; if the server sends none it stays null.
        performLogin(
            LoginRequest(
                org.getPhonebookEntry(),
                null,
                token,
                LoginRequest.AuthType.OAUTH_TOKEN,
                false,
                false
            )
        )
    }

    /**
     * End to end function for logging in contained in this helper.
     *
     * @param org The organization to log in to.
     * @param username The username to log in with.
     * @param deviceToken The token to log in with.
     * @param isBiometric Whether the user used biometric authentication for this login.
     */
    @JvmStatic
    fun performDeviceTokenLogin(org: OrganizationLogin?, username: String?, deviceToken: String?, isBiometric: Boolean) {
        if (org == null) {
            return
        }
        // isBiometric picks both the recorded attempt type and the SecondaryLoginMethod carried in
        // the request. cleanupAndBlockSecondaryLoginIfNecessary later checks that method against
        // what the hosting application allows.
        org.setLastAttemptType(if (isBiometric) OrganizationLogin.LoginAttemptType.Biometric else OrganizationLogin.LoginAttemptType.Passcode)
        val secondaryLoginMethod = if (isBiometric) SecondaryLoginMethod.BIOMETRIC else SecondaryLoginMethod.PASSCODE
        performLogin(
            LoginRequest(
                org.getPhonebookEntry(),
                username,
                deviceToken,
                LoginRequest.AuthType.DEVICE_TOKEN,
                false,
                false,
                secondaryLoginMethod
            )
        )
    }

    /**
     * Helper to extract the org id from the given Intent.
     *
     * @param intent The intent containing the org id.
     * @return The extracted org id or null if missing.
     */
    @JvmStatic
    fun getOrgId(intent: Intent?): String? {
        // Gives null both for a null intent and when the extra is absent.
        return intent?.getStringExtra(LOGIN_ORG_ID_KEY)
    }

    /**
     * Helper to determine whether the given event is for a auth token flow.
     *
     * @param intent The intent containing login event data.
     * @return True if it is an auth token flow. False otherwise.
     */
    @JvmStatic
    fun isTokenAuthEvent(intent: Intent): Boolean {
        // False when the extra is missing. sendLoginEvent writes true only for TOKEN and
        // OAUTH_TOKEN requests, so password and device token logins read false.
        return intent.getBooleanExtra(LOGIN_IS_TOKEN_KEY, false)
    }

    /**
     * Helper to extract the login event code from the given Intent.
     *
     * @param intent The intent containing the login event code.
     * @return The extracted login event code or unknown if missing.
     */
    @JvmStatic
    fun getEventCode(intent: Intent?): LoginEventCode {
        // A null intent and a missing extra both end as UNKNOWN; the missing extra reads as the -1
        // default, which fromInt maps back to UNKNOWN.
        return intent?.let {
            val eventCode = intent.getIntExtra(LOGIN_EVENT_CODE_KEY, LoginEventCode.UNKNOWN.value)
            LoginEventCode.fromInt(eventCode)
        } ?: LoginEventCode.UNKNOWN
    }

    /**
     * Helper to extract the login result code from the given Intent.
     *
     * @param intent The intent containing the login result code.
     * @return The extracted login result code or unknown if missing.
     */
    @JvmStatic
    fun getResultCode(intent: Intent?): LoginResultCode {
        // Same pattern as getEventCode, with LoginResultCode.UNKNOWN.value as the default that
        // fromInt maps back.
        return intent?.let {
            val resultCode = intent.getIntExtra(LOGIN_RESULT_CODE_KEY, LoginResultCode.UNKNOWN.value)
            LoginResultCode.fromInt(resultCode)
        } ?: LoginResultCode.UNKNOWN
    }

    /**
     * Helper to extract the deep link from the given Intent.
     *
     * @param intent The intent containing the deep link.
     * @return The extracted deep link or null if missing.
     */
    @JvmStatic
    fun getDeepLink(intent: Intent?): IDeepLink? {
        return if (intent != null) {
            // In the calls shown, only the LOGIN_SUCCESS event can carry a deep link; all other
            // sendLoginEvent calls pass null, so this returns null for them.
            intent.getSerializableExtraCompat(LOGIN_DEEP_LINK_KEY, IDeepLink::class.java)
        } else {
            null
        }
    }

//region Internal Helpers

    private fun canPerformLogin(): LoginResultCode {
        // The only blocking condition is an expired test library. When no application component is
        // registered, the check passes with SUCCESS.
        val orgApi = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
        return if (orgApi != null && orgApi.isTestLibraryExpired) {
            LoginResultCode.EXPIRED_TEST_LIBRARY
        } else {
            LoginResultCode.SUCCESS
        }
    }

    // Handles the request-level part of a login: the pre-checks, the START_LOGIN event, the
    // optional username save and the asynchronous web call. Everything after that continues in the
    // success or failure callback.
    private fun performLogin(request: LoginRequest) {
        // This check runs before the flag is set. A rejected duplicate attempt sends its error
        // event directly, so the running login keeps alreadyLoggingIn set.
        if (alreadyLoggingIn) {
            sendLoginEvent(LoginEventCode.LOGIN_ERROR, hashMapOf(LOGIN_RESULT_CODE_KEY to LoginResultCode.GENERIC_ERROR.value), request, null, null)
            return
        }
        // When this check fails, handleError sends LOGIN_ERROR and clears alreadyLoggingIn, which
        // is still false at this point, so no START_LOGIN event is ever sent for that attempt.
        val code = canPerformLogin()
        if (code != LoginResultCode.SUCCESS) {
            handleError(code, request)
            return
        }

        // Set before START_LOGIN and before the web call, so a second perform*Login during the
        // server round trip is rejected.
        alreadyLoggingIn = true
        sendLoginEvent(LoginEventCode.START_LOGIN, null, request, null, null)

        // The username is saved before the server answers, so it stays remembered even when the
        // login then fails.
        if (request.shouldRememberUsername()) {
            request.phonebookEntry.setRememberUsernameSetting(true)
            request.phonebookEntry.saveUsername(request.username)
        }
        LoginWebServiceAPI.getApi().performLogin(request, { authenticateResponse ->
            handleAuthResponse(authenticateResponse, request)
        }, { exception ->
            when (exception.type) {
                // Rate limiting and missing network map to their own result codes and create no
                // ReportableIssue.
                WebServiceExceptionType.TooManyRequestsError -> {
                    handleError(LoginResultCode.SERVER_OVERLOAD, request)
                }
                WebServiceExceptionType.NoNetworkConnectionError -> {
                    handleError(LoginResultCode.NETWORK_NOT_AVAILABLE, request)
                }
                else -> {
                    // Only unclassified failures create a ReportableIssue. It is sent and is also
                    // attached to the LOGIN_ERROR event under LOGIN_REPORTABLE_ISSUE_KEY.
                    val issue = ReportableIssue(request.phonebookEntry, exception, appContext)
                    issue.prepareAndSend()
                    handleError(LoginResultCode.WEBSERVICE_ERROR, request, issue)
                }
            }
        }).run()
    }

    // Decides from the response whether the login fails now or continues into completeFullLogin.
    // The read-only server check and the missing hosting application check come first and override
    // any login status, even Success.
    private fun handleAuthResponse(response: AuthenticateResponse, request: LoginRequest) {
        val serverData = response.serverData
        val userData = response.userData

        if (serverData.getReadOnlyServer()) {
            handleError(LoginResultCode.READ_ONLY_SERVER, request)
            return
        }

        val authApp = IAuthenticationComponentHostingApplication.getInstance()
        if (authApp == null) {
            handleError(LoginResultCode.GENERIC_ERROR, request)
            return
        }

        val loginStatus = response.loginStatus
        when (loginStatus) {
            // Result code precedence is: password-reset redirect, then max reset tries, then the
            // plain status mapping. For example, canRedirectToPasswordReset true with no reset
            // workflow for this phonebook entry gives MAX_PASSWORD_EXCEEDED_CAN_NOT_RESET,
            // whatever maxPasswordResetTriesReached says.
            LoginStatus.Failed -> {
                handleError(
                    if (response.loginData.canRedirectToPasswordReset) {
                        if (authApp.canLaunchResetPasswordWorkflow(appContext, request.phonebookEntry)) {
                            LoginResultCode.MAX_PASSWORD_EXCEEDED_CAN_RESET
                        } else {
                            LoginResultCode.MAX_PASSWORD_EXCEEDED_CAN_NOT_RESET
                        }
                    } else if (response.loginData.maxPasswordResetTriesReached) {
                        LoginResultCode.MAX_PASSWORD_RESET_TRIES_REACHED
                    } else {
                        LoginResultCode.getCodeForStatus(loginStatus)
                    },
                    request
                )
            }
            LoginStatus.PasswordExpired, LoginStatus.Success -> {
                if (loginStatus == LoginStatus.PasswordExpired) {
                    // A device token login never continues with an expired password. If the server
                    // offers password services, the user is told to sign in with the password;
                    // otherwise the stored secondary login is removed. Other auth types continue
                    // only when password services exist, and performPasswordExpired later opens
                    // the change screen.
                    val canHandlePasswordExpiration = canHandleExpiredPassword(response)
                    if (request.authType == LoginRequest.AuthType.DEVICE_TOKEN) {
                        if (canHandlePasswordExpiration) {
                            handleError(LoginResultCode.MUST_USE_PASSWORD, request)
                        } else {
                            request.phonebookEntry.removeSecondaryLogin(appContext)
                            handleError(LoginResultCode.SECONDARY_LOGIN_PASSWORD_CHANGED, request)
                        }
                        return
                    } else if (!canHandlePasswordExpiration) {
                        handleError(LoginResultCode.PASSWORD_EXPIRED, request)
                        return
                    }
                }

                // The server's username wins after unwrapping. The request's username is used only
                // when the server sends none, and the result is written back into userData so
                // later steps see it.
                var username = StringUtils.unwrap(userData.username)
                if (username == null) {
                    username = request.username
                }
                userData.username = username
                // onInitialLoginCompleted runs before the onboarding steps are computed and before
                // the secondary login cleanup, so it has already run even when that cleanup stops
                // the login.
                authApp.onInitialLoginCompleted(appContext, response, request.phonebookEntry, request.authType)
                populateOnboardingWorkflow(response)

                // True means handleError has already sent the error event and reset the flag, so
                // no further step may run.
                if (cleanupAndBlockSecondaryLoginIfNecessary(request)) {
                    return
                }

                completeFullLogin(response, request)
            }
            LoginStatus.SecondaryLoginPasswordChanged -> {
                // Only device token logins lose their stored secondary login here; other auth
                // types just get the mapped result code.
                if (request.authType == LoginRequest.AuthType.DEVICE_TOKEN) {
                    request.phonebookEntry.removeSecondaryLogin(appContext)
                    handleError(LoginResultCode.SECONDARY_LOGIN_PASSWORD_CHANGED, request)
                } else {
                    handleError(LoginResultCode.getCodeForStatus(loginStatus), request)
                }
            }
            LoginStatus.SecondaryLoginInvalidAuthToken,
            LoginStatus.SecondaryLoginDeviceInActive,
            LoginStatus.SecondaryLoginUnknownError,
            LoginStatus.SecondaryLoginDeviceNotFound,
            LoginStatus.SecondaryLoginDisabledByOrganization -> {
                // The stored secondary login is removed through the ref component unless app
                // review mode is on. A missing application component counts as review mode off.
                val app = applicationApi
                if (app == null || !app.isAppReviewModeEnabled) {
                    myChartRefApi?.removeSecondaryLogin(appContext, request.phonebookEntry.orgId)
                }
                handleError(LoginResultCode.getCodeForStatus(loginStatus), request)
            }
            else -> {
                handleError(LoginResultCode.getCodeForStatus(loginStatus), request)
            }
        }
    }

    // Common exit for every failure: it stops the idle timer, sends LOGIN_ERROR with the result
    // code and optional issue, and clears alreadyLoggingIn so a new attempt can start. The return
    // value is always false.
    internal fun handleError(code: LoginResultCode, request: LoginRequest, issue: ReportableIssue? = null): Boolean {
        applicationApi?.stopIdleTimer()

        val extravalues = hashMapOf(LOGIN_RESULT_CODE_KEY to code.value)

        sendLoginEvent(LoginEventCode.LOGIN_ERROR, extravalues, request, issue, null)

        alreadyLoggingIn = false
        return false
    }

    // Runs the post-authentication steps in a fixed order. A step returns false either after
    // handleError or after starting something asynchronous, and the callbacks in loadCustomStrings
    // and getInitialPatientAccess call this method again with the same response and request. Once,
    // for example, loginState.termsAndConditionsSuccessful is true, a later pass gets through
    // strings, branding, two-factor, password and initial patient access without redoing them and
    // continues at getFullPatientAccess.
    internal fun completeFullLogin(data: AuthenticateResponse, request: LoginRequest) {
        // These three calls sit before the first step, so they repeat on every pass through this
        // method, including each re-entry.
        WebSessionManager.onLoginStart()

        applicationApi?.startIdleTimer()

        saveLastLoginOrg(appContext)

        if (!loadCustomStrings(data, request)) {
            return
        }
        if (!performLoadBrandingSettings(data, request)) {
            return
        }
        val app = applicationApi
        // The stored preferred locale is applied only for apps that are not branded. When the
        // application component is missing, the null-safe call applies nothing.
        if (app == null || !app.isBrandedApp) {
            applicationApi?.applyStoredPreferredLocale(appContext, request.phonebookEntry)
        }
        if (!performTwoFactor(data, request)) {
            return
        }
        if (!performPasswordExpired(data, request)) {
            return
        }
        // Must run before the image preload and the terms step; the preload reads the patients
        // from the current user context.
        if (!getInitialPatientAccess(data, request)) {
            return
        }
        preloadPatientAndUserImages(data)
        if (!performTermsAndConditions(data, request)) {
            return
        }
        if (!getFullPatientAccess(data, request)) {
            return
        }
        if (!performMyChartRefAsyncLogin(data, request)) {
            return
        }
        if (!performSecondaryLoginSetup(data, request)) {
            return
        }
        if (!performMMFCMPushNotificationSetup(data, request)) {
            return
        }
        if (!performOIDCFederatedLogoutUrlIfNeeded(data, request)) {
            return
        }

        // The hosting application has the final say. If it is missing or declines, the login ends
        // with GENERIC_ERROR even though every step passed.
        val authApp = IAuthenticationComponentHostingApplication.getInstance()
        if (authApp != null && authApp.handleLoginCompleted(appContext)) {
            // The SAML token is stored only when unwrapping gives a non-null value.
            val token = StringUtils.unwrap(data.loginData.samlToken)
            if (token != null) {
                SamlSessionManager.setSamlToken(token)
            }
            // A pending deep link gets SwitchPersonContext added to its launch options before it
            // is attached to the success event.
            deepLinkForLaunch?.getLaunchOptions()?.add(DeepLinkOption.SwitchPersonContext)
            ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)?.incrementLoginCounter()
            sendLoginEvent(LoginEventCode.LOGIN_SUCCESS, null, request, null, deepLinkForLaunch)
            // Cleared only after the success event has been sent, so a new attempt cannot start
            // before listeners have been told.
            alreadyLoggingIn = false
            return
        }
        handleError(LoginResultCode.GENERIC_ERROR, request)
    }

    // Builds the login event Intent and sends it as a local broadcast. Every event carries the
    // event code, org id and token flag; the result code, issue and deep link are added when
    // present, and an entry in extraValues with a base key replaces the base value.
    private fun sendLoginEvent(eventCode: LoginEventCode, extraValues: Map<String, Int>?, request: LoginRequest, issue: ReportableIssue?, deepLink: IDeepLink?) {
        val event = Intent("com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_LOGIN_EVENT")

        val extras: MutableMap<String, Any?> = mutableMapOf(
            LOGIN_EVENT_CODE_KEY to eventCode.value,
            LOGIN_ORG_ID_KEY to request.phonebookEntry.orgId,
            LOGIN_IS_TOKEN_KEY to (request.authType == LoginRequest.AuthType.OAUTH_TOKEN || request.authType == LoginRequest.AuthType.TOKEN)
        )

        extraValues?.let { values ->
            values.forEach { (key, value) ->
                extras[key] = value
            }
        }

        issue?.let { extras[LOGIN_REPORTABLE_ISSUE_KEY] = it }
        deepLink?.let { extras[LOGIN_DEEP_LINK_KEY] = it }

        // Each value is cast to Serializable. Int, String and Boolean values pass, a null org id
        // passes as null, and the issue and deep link also have to be Serializable for the cast to
        // succeed.
        extras.forEach { (key, value) ->
            event.putExtra(key, value as Serializable?)
        }

        // The same Intent object is handed to LoginFragment.setPendingLoginEvent and then
        // broadcast.
        LoginFragment.setPendingLoginEvent(event)
        BroadcastManager.sendLocalBroadcast(appContext, event)
    }

    // Chooses where the two-factor details come from and then launches the workflow. If the
    // authentication component, application component or user context is missing, it returns
    // without starting anything and without sending an event. A failed server load ends the login
    // with WEBSERVICE_ERROR.
    private fun beginTwoFactorWorkflow(data: AuthenticateResponse, isEnrollmentRequired: Boolean, request: LoginRequest) {
        val authApi = ComponentAPIProvider.get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java) ?: return
        val app = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java) ?: return
        val userContext = app.currentUserContext ?: return
        val context: Context = appContext
        val has2FAInfoForLogin = data.userData.available2022Features.contains(EpicServicesAvailable2022.TWO_FACTOR_INFO_FOR_LOGIN)

        // Enrollment, or a server that lists TWO_FACTOR_INFO_FOR_LOGIN, needs the details loaded
        // from the server; the enrollment flag also picks the enrollment intent over the
        // authentication intent.
        if (isEnrollmentRequired || has2FAInfoForLogin) {
            authApi.loadTwoFactorInformation(userContext, { twoFactorInformation ->
                val intent = if (isEnrollmentRequired) {
                    authApi.getIntentForTwoFactorEnrollment(context, userContext, twoFactorInformation)
                } else {
                    authApi.getIntentForTwoFactorAuthentication(context, userContext, twoFactorInformation)
                }

                launchActivityForTwoFactorWorkflow(data, intent!!, request)
            }, {
                handleError(LoginResultCode.WEBSERVICE_ERROR, request)
            })
        } else {
            // Otherwise the details are built from loginData. Destinations are split on commas
            // without trimming: "email,phone" gives two entries, "email, phone" keeps a leading
            // space on the second, and null gives an empty array.
            val allowedDestinations = data.loginData.twoFactorAllowedDestinations?.split(",") ?: listOf()
            // Trusting the device is offered only when the organization allows trusted devices and
            // the password is not in the expired-but-unhandled state.
            val canTrustDevice = data.loginData.allowTrustedDevices && !shouldHandleExpiredPassword(data)
            val twoFactorInformation = TwoFactorInformation(allowedDestinations.toTypedArray(), canTrustDevice, data.loginData.maskedEmail, data.loginData.maskedPhone)
            val intent = authApi.getIntentForTwoFactorAuthentication(context, userContext, twoFactorInformation)
            launchActivityForTwoFactorWorkflow(data, intent!!, request)
        }
    }

    // True when the user's 2017 feature set includes PASSWORD_SERVICES. This decides whether an
    // expired password is handled inside the login flow or ends it.
    private fun canHandleExpiredPassword(data: AuthenticateResponse): Boolean {
        return data.userData.available2017Features.contains(EpicServicesAvailable2017.PASSWORD_SERVICES)
    }

    private fun shouldHandleExpiredPassword(data: AuthenticateResponse): Boolean {
        return data.loginStatus == LoginStatus.PasswordExpired && !canHandleExpiredPassword(data)
    }

    // Collects the mid-login onboarding steps in a fixed order (two-factor enrollment, password
    // reset, org terms, secondary login setup, push notification setup, home page welcome) and
    // passes the list to the onboarding component in one call. Without that component nothing is
    // collected. It only reads state; the perform* steps in completeFullLogin launch the matching
    // screens.
    private fun populateOnboardingWorkflow(data: AuthenticateResponse) {
        val onboardingApi = ComponentAPIProvider.get(ComponentAPIKey.Onboarding, IOnboardingComponentAPI::class.java) ?: return
        val serverData = data.serverData
        val context: Context = appContext
        val midLoginOnboardingSteps: ArrayList<MidLoginOnboardingStep> = arrayListOf()

        // 2FA
        if (data.loginData.twoFactorStatus == TwoFactorAuthenticationStatus.EnrollmentRequired) {
            midLoginOnboardingSteps.add(MidLoginOnboardingStep.TWO_FACTOR_ENROLLMENT)
        }

        // Required Password Reset
        if (data.loginStatus == LoginStatus.PasswordExpired && canHandleExpiredPassword(data)) {
            midLoginOnboardingSteps.add(MidLoginOnboardingStep.REQUIRED_PASSWORD_RESET)
        }

        // Org Terms and Conditions
        if (serverData.showTerms != TermsStatus.DoNotShow) {
            midLoginOnboardingSteps.add(MidLoginOnboardingStep.ORG_TERMS_CONDITIONS)
        }

        // Secondary Login Setup
        val myChartRefApi = ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)
        // Listed only when the user has not yet seen secondary login setup and at least one method
        // is available to set up.
        if (myChartRefApi != null && !myChartRefApi.hasUserViewedSecondaryLogin()) {
            val availableSecondaryLogins = myChartRefApi.getAvailableSecondaryLoginMethodsToSetUp(context)
            if (availableSecondaryLogins.isNotEmpty()) {
                midLoginOnboardingSteps.add(MidLoginOnboardingStep.SECONDARY_LOGIN_SETUP)
            }
        }
        val application = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)

        // Self-Submitted Push Notifications Setup
        if (application != null && application.isSelfSubmittedApp && myChartRefApi != null && !myChartRefApi.hasUserViewedNotificationsOnboarding()) {
            midLoginOnboardingSteps.add(MidLoginOnboardingStep.SELF_SUBMITTED_PUSH_NOTIFICATIONS_SETUP)
        }

        // Home Page Welcome
        val application2 = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
        val userContext = application2?.currentUserContext
        // The welcome step needs a current user context, a patient user, a home page component,
        // and home page onboarding not yet completed.
        if (userContext != null) {
            val homePageApi = ComponentAPIProvider.get(ComponentAPIKey.HomePage, IHomePageComponentAPI::class.java)
            val myChartRefApi2 = ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)
            if (data.userData.isPatient && homePageApi != null && !homePageApi.getOnboardingCompleteStatus(context, userContext)) {
                // && binds tighter than ||, so this reads: no application component, or not a
                // self-submitted app, or (ref component present and the self-submitted customer
                // uses the home page). For example, a self-submitted app with no ref component
                // gets no welcome step.
                if (application == null || !application.isSelfSubmittedApp || myChartRefApi2 != null && myChartRefApi2.isSelfSubmittedCustomerUsingHomepage) {
                    midLoginOnboardingSteps.add(MidLoginOnboardingStep.HOME_PAGE_WELCOME)
                }
            }
        }

        // Hand the collected steps to the onboarding component.
        onboardingApi.updateMidLoginOnboardingSteps(midLoginOnboardingSteps)
    }

    /**
     * Clears the cached photos of the user and patients and loads them again. Runs once per login.
     */
    private fun preloadPatientAndUserImages(data: AuthenticateResponse) {
        // The flag is set before the null checks, so the preload runs at most once per response,
        // even when the user context is still missing on the first pass.
        if (data.loginState.isPreloadPatientAndUserImagesDone) {
            return
        }
        data.loginState.isPreloadPatientAndUserImagesDone = true
        val orgApi = applicationApi ?: return
        val ctx = orgApi.currentUserContext
        if (ctx == null) {
            return
        }
        val context: Context = appContext
        val user = ctx.user ?: return
        // The cached photos of the user and each patient are invalidated before reloading, so the
        // loads below fetch fresh images. A null user stops before any invalidation.
        ImageLoader.invalidateCache(PersonPhotoDataSource(user))
        val patients = ctx.patients
        if (patients != null) {
            for (patient in patients) {
                ImageLoader.invalidateCache(PersonPhotoDataSource(patient as IPEPerson))
            }
        }

        // One listener instance is shared by the user load and every patient load.
        val preloadImages = PreloadPatientAndUserImagesListener()
        ImageLoader.loadImage(context, PersonPhotoDataSource(user), preloadImages)
        ctx.patients?.forEach { patient ->
            ImageLoader.loadImage(context, PersonPhotoDataSource(patient), preloadImages)
        }
    }

    // Resolved from the application component on every access. It throws IllegalStateException
    // when the component or its context is missing, and sendLoginEvent uses it too, so in that
    // state even error events cannot be sent.
    private val appContext: Context
        get() {
            val orgApi = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
            val context = orgApi?.appContext
            if (context == null) {
                throw IllegalStateException("IApplicationComponentAPI::getAppContext is null!")
            }
            return context
        }

    // The first pass always returns false and waits for the hosting application's callback. On
    // success it sets isCustomStringsLoadingDone and calls completeFullLogin again, which then
    // passes this step; on failure the login ends with GENERIC_ERROR.
    private fun loadCustomStrings(response: AuthenticateResponse, request: LoginRequest): Boolean {
        if (response.loginState.isCustomStringsLoadingDone) {
            return true
        }
        val authHostingApp = authHostingApi
        authHostingApp?.loadCustomStrings { isErrorFree ->
            if (isErrorFree) {
                response.loginState.isCustomStringsLoadingDone = true
                completeFullLogin(response, request)
            } else {
                handleError(LoginResultCode.GENERIC_ERROR, request)
            }
        }
        return false
    }

    // The first pass always returns false, and the login waits for the
    // ACTION_BRANDING_SETTINGS_TASKS_COMPLETE broadcast. Later passes go through once
    // isBrandingSettingsLoadedDone is true.
    private fun performLoadBrandingSettings(response: AuthenticateResponse, request: LoginRequest): Boolean {
        if (response.loginState.isBrandingSettingsLoadedDone) {
            return true
        }

        // Resetting first drops any receiver bound to an earlier response and request. Registering
        // before the tasks start means a completion broadcast sent during
        // performLoadingBrandingTasks still has a receiver.
        resetBrandingSettingsBroadcastReceiver()
        BroadcastManager.registerLocalReceiver(appContext, getBrandingSettingsBroadcastReceiver(response, request), "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_BRANDING_SETTINGS_TASKS_COMPLETE")

        val authHostingApp = authHostingApi
        authHostingApp?.performLoadingBrandingTasks(appContext)

        return false
    }

    // Disabled and NotRequired pass at once. Unknown passes only when the server listed allowed
    // destinations and otherwise ends with GENERIC_ERROR. All other statuses, including
    // EnrollmentRequired, wait for the two-factor workflow until loginState.twoFactorSuccessful is
    // true.
    private fun performTwoFactor(data: AuthenticateResponse, request: LoginRequest): Boolean {
        when (data.loginData.twoFactorStatus) {
            TwoFactorAuthenticationStatus.Disabled, TwoFactorAuthenticationStatus.NotRequired -> {
                return true
            }
            TwoFactorAuthenticationStatus.Unknown -> {
                if (data.loginData.twoFactorAllowedDestinations.isNullOrEmpty()) {
                    handleError(LoginResultCode.GENERIC_ERROR, request)
                    return false
                }
                return true
            }
            else -> {
                if (data.loginState.twoFactorSuccessful) {
                    return true
                }

                beginTwoFactorWorkflow(
                    data,
                    data.loginData.twoFactorStatus == TwoFactorAuthenticationStatus.EnrollmentRequired,
                    request
                )
            }
        }

        return false
    }

    private fun performPasswordExpired(data: AuthenticateResponse, request: LoginRequest): Boolean {
        // Applies only to an expired password that the server can handle; any other state passes.
        // On later passes it passes once passwordExpiredSuccessful is true.
        if (data.loginStatus == LoginStatus.PasswordExpired && canHandleExpiredPassword(data)) {
            if (data.loginState.passwordExpiredSuccessful) {
                return true
            }

            val authHostingApp = authHostingApi
            val passwordIntent = authHostingApp?.getPasswordChangeExpireActivity(appContext)
            // When the hosting application returns no intent, no activity or receiver is set up,
            // and the method still returns false.
            if (passwordIntent != null) {
                resetPasswordExpiredBroadcastReceiver()
                BroadcastManager.registerLocalReceiver(appContext, getPasswordChangeBroadcastReceiver(data, request), "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_PASSWORD_CHANGE_COMPLETE")
                passwordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(passwordIntent)
            }

            return false
        }

        return true
    }

    // Builds the initial patient list. The done flag is set first, so the re-entry from the proxy
    // callback passes straight through instead of adding patients twice.
    private fun getInitialPatientAccess(data: AuthenticateResponse, request: LoginRequest): Boolean {
        if (data.loginState.isGetPatientAccessDone) {
            return true
        }
        data.loginState.isGetPatientAccessDone = true

        val userData: MyChartUser = data.userData
        if (userData.isPatient) {
            val patients = userData.patientData
            // The user's own patient entry is made by a Gson round trip: userData is written as
            // JSON with the Gson set up for its runtime class and read back as MyChartPatient, so
            // fields with matching JSON names carry over. The entry goes at the end of
            // patientData.
            val gson = GsonUtil.getGson(userData.javaClass)
            val userJson = gson.toJson(userData)
            val patient = gson.fromJson(userJson, MyChartPatient::class.java)
            patients.add(patient)
        }

        // With proxy access the other patients are fetched from the server. followUpRequired is
        // true only when the server lists REMOTE_PROXY_ACCESS, loginData asks for remote proxy
        // follow-up, and the ref component reports a dynamic patient access list.
        if (userData.featureInformation.featureEnabled("ProxyAccess")) {
            val application = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
            val ctx = application?.currentUserContext
            val checkRemoteAccess = myChartRefApi?.hasDynamicPatientAccessList(appContext) ?: false
            val followUpRequired = userData.available2024Features.contains(EpicServicesAvailable2024.REMOTE_PROXY_ACCESS) &&
                    data.loginData.remoteProxyFollowUpRequired &&
                    checkRemoteAccess
            GeneratedLoginWebServiceAPI.getApi().getPatientAccesses(ctx, true, followUpRequired)
                .setCompleteListener { response ->
                    val patients = userData.patientData
                    // A null response adds nothing. onPatientsLoaded gets the whole list,
                    // including any self entry added above, before completeFullLogin runs again.
                    patients.addAll(response ?: emptyList())
                    val hostingApp = authHostingApi
                    hostingApp?.onPatientsLoaded(userData.patientData)
                    completeFullLogin(data, request)
                }
                .setErrorListener { _ ->
                    handleError(LoginResultCode.WEBSERVICE_ERROR, request)
                }
                .run()
            return false
        }

        val hostingApp = authHostingApi
        // Without proxy access no server call is needed, so the hosting application is told at
        // once and the step passes.
        hostingApp?.onPatientsLoaded(userData.patientData)
        return true
    }

    // The done flag is set first, so this runs once per response. When hasProxyAccess is true the
    // step passes with nothing more to do; otherwise it needs an organization in the current
    // context or ends with GENERIC_ERROR.
    private fun getFullPatientAccess(response: AuthenticateResponse, request: LoginRequest): Boolean {
        if (response.loginState.fullPatientAccessDone) {
            return true
        }
        response.loginState.fullPatientAccessDone = true

        val userData = response.userData
        val hasProxyAccess: Boolean = guard(userData.hasSecurityPoint("PROXYACCESS")) != null
        if (hasProxyAccess) {
            return true
        }

        val context = ContextProvider.get().context
        val org = context?.organization
        if (org != null) {
            // A missing ref component counts as no dynamic patient access list, because null ==
            // true is false.
            val checkRemoteAccess = refApi?.hasDynamicPatientAccessList(appContext) == true

            if (org.isFeatureAvailable(SupportedFeature.REMOTE_PROXY_ACCESS) &&
                response.loginData.remoteProxyFollowUpRequired && checkRemoteAccess) {
                // The full feature access information is requested without waiting; the step
                // returns true right away.
                authenticationApi?.getFullFeatureAccessInformation(appContext, null)
            }
            return true
        } else {
            handleError(LoginResultCode.GENERIC_ERROR, request)
            return false
        }
    }

    private fun performTermsAndConditions(data: AuthenticateResponse, request: LoginRequest): Boolean {
        // Passes when the server says terms are not shown, or when the terms workflow already
        // completed for this response.
        if (data.serverData.showTerms == TermsStatus.DoNotShow) {
            return true
        } else if (data.loginState.termsAndConditionsSuccessful) {
            return true
        }

        val orgApi = ComponentAPIProvider.get(ComponentAPIKey.Onboarding, IOnboardingComponentAPI::class.java)
        if (orgApi == null) {
            handleError(LoginResultCode.GENERIC_ERROR, request)
            return false
        }

        val loginOrg: IPEPhonebookEntry = request.getPhonebookEntry()
        val orgTermsIntent: Intent = orgApi.getOrgTermsConditionsActivityIntent(appContext)
        // The organization's login logo URL goes to the terms screen under the "LogoURL" extra.
        orgTermsIntent.putExtra("LogoURL", loginOrg.orgLoginLogoUrl)

        // Same order as the other waiting steps: drop the old receiver, register one bound to this
        // attempt, then start the activity.
        resetTermsAndConditionsBroadcastReceiver()
        BroadcastManager.registerLocalReceiver(appContext, getTermsAndConditionsBroadcastReceiver(data, request), "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_TERMS_AND_CONDITIONS_COMPLETE")

        orgTermsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(orgTermsIntent)

        return false
    }

    // The first pass always returns false and waits for ACTION_MY_CHART_REF_TASKS_COMPLETE. The
    // receiver is registered before the async tasks start, and later passes go through once
    // isMyChartRefAsyncLoginDone is true.
    private fun performMyChartRefAsyncLogin(response: AuthenticateResponse, request: LoginRequest): Boolean {
        if (response.loginState.isMyChartRefAsyncLoginDone) {
            return true
        }

        resetMyChartRefBroadcastReceiver()
        BroadcastManager.registerLocalReceiver(appContext, getMyChartRefBroadcastReceiver(response, request), "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_MY_CHART_REF_TASKS_COMPLETE")

        authHostingApi?.performAsyncLoginTasks(appContext)

        return false
    }

    // Offered only when the server lists the HomePage feature. It is skipped once setup has
    // succeeded, once the user has viewed it, or when no method is available. If a method is
    // available but the onboarding component is missing, the login ends with GENERIC_ERROR.
    private fun performSecondaryLoginSetup(response: AuthenticateResponse, request: LoginRequest): Boolean {
        val hasHomePage = response.userData.available2019Features.contains(EpicServicesAvailable2019.HomePage)
        if (!hasHomePage || response.loginState.secondaryLoginSetupSuccessful) {
            return true
        }

        // The local refApi shadows the imported refApi property within this method.
        val refApi = myChartRefApi
        if (refApi != null && refApi.hasUserViewedSecondaryLogin()) {
            return true
        }

        val availableLogins = myChartRefApi?.getAvailableSecondaryLoginMethodsToSetUp(appContext)
        if (availableLogins != null && availableLogins.isNotEmpty()) {
            val onboardingApp = ComponentAPIProvider.get(ComponentAPIKey.Onboarding, IOnboardingComponentAPI::class.java)
            if (onboardingApp == null) {
                handleError(LoginResultCode.GENERIC_ERROR, request)
                return false
            }

            val secondaryLoginSetupIntent = onboardingApp.getSecondaryLoginSetupActivityIntent(appContext)
            resetSecondaryLoginSetupBroadcastReceiver()
            BroadcastManager.registerLocalReceiver(appContext, getSecondaryLoginSetupBroadcastReceiver(response, request), "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_SECONDARY_LOGIN_SETUP_COMPLETE")
            secondaryLoginSetupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(secondaryLoginSetupIntent)

            return false
        }

        return true
    }

    // Runs only for self-submitted apps, or when the application component is missing. It is
    // skipped when setup already succeeded, when the ref component says to suppress notifications
    // onboarding, or when the user has viewed it; otherwise it launches the setup screen and
    // waits.
    private fun performMMFCMPushNotificationSetup(response: AuthenticateResponse, request: LoginRequest): Boolean {
        if (response.loginState.pushNotificationSetupSuccessful) {
            return true
        }

        // This is only applicable to self submitted apps
        val app = ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
        var isApplicable = app?.isSelfSubmittedApp ?: true // Assume it is a self submitted app.

        if (!isApplicable) return true

        // Skip when the notifications onboarding is suppressed or was already viewed.
        if (refApi?.shouldSuppressNotificationsOnboarding(appContext) == true) {
            return true
        }

        if (myChartRefApi?.hasUserViewedNotificationsOnboarding() == true) {
            return true
        }

        val onboardingApp = ComponentAPIProvider.get(ComponentAPIKey.Onboarding, IOnboardingComponentAPI::class.java)
        if (onboardingApp == null) {
            handleError(LoginResultCode.GENERIC_ERROR, request)
            return false
        }

        val intent = onboardingApp.getPushNotificationSetupActivityIntent(appContext)
        resetPushNotificationSetupBroadcastReceiver()
        BroadcastManager.registerLocalReceiver(appContext, getPushNotificationSetupBroadcastReceiver(response, request), "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_PUSH_NOTIFICATION_SETUP_COMPLETE")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)

        return false
    }

    // The requested flag is set first, so this runs once per response and always returns true; the
    // login never waits for it. Only TOKEN logins qualify, not OAUTH_TOKEN, password or device
    // token logins.
    private fun performOIDCFederatedLogoutUrlIfNeeded(data: AuthenticateResponse, request: LoginRequest): Boolean {
        if (data.loginState.oidcFederatedLogoutRequested) {
            return true
        }
        data.loginState.oidcFederatedLogoutRequested = true

        if (request.authType != LoginRequest.AuthType.TOKEN) {
            return true
        }

        val context = ContextProvider.get().context ?: return true
        val organization = context.organization ?: return true
        // The user context is built from the current organization and its first user. Any missing
        // piece skips the request.
        val userContext = ContextProvider.get().getContext(context.organization, context.users?.firstOrNull()) ?: return true

        if (!organization.isFeatureAvailable(SupportedFeature.OIDC_FEDERATED_LOGOUT)) {
            return true
        }
        // Fire-and-forget request with no error listener. On success a non-null unwrapped mobile
        // logout URL becomes the override external logout URL.
        GeneratedLoginWebServiceAPI.getApi().getFederatedOIDCLogout(userContext)
            .setCompleteListener { response ->
                val mobileLogoutUrl = StringUtils.unwrap(response.mobileLogoutUrl)
                if (mobileLogoutUrl != null) {
                    SamlSessionManager.setOverrideExternalLogoutUrl(mobileLogoutUrl)
                }
            }
            .run()

        return true
    }

    // @Synchronized locks on this object, so receiver creation and reset do not interleave across
    // threads. Returns the existing receiver if one is held, so callers reset first to get one
    // bound to the current response and request.
    @Synchronized
    private fun getSecondaryLoginSetupBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest): BroadcastReceiver {
        if (secondaryLoginSetupBroadcastReceiver == null) {
            secondaryLoginSetupBroadcastReceiver = SecondaryLoginSetupBroadcastReceiver(response, request)
        }
        return secondaryLoginSetupBroadcastReceiver!!
    }

    // Unregisters the held receiver and nulls the field; does nothing when none is held.
    @Synchronized
    private fun resetSecondaryLoginSetupBroadcastReceiver() {
        if (secondaryLoginSetupBroadcastReceiver != null) {
            BroadcastManager.unregisterReceiver(appContext, secondaryLoginSetupBroadcastReceiver)
            secondaryLoginSetupBroadcastReceiver = null
        }
    }

    // Same lazy creation as the other receiver getters, for ACTION_MY_CHART_REF_TASKS_COMPLETE.
    @Synchronized
    private fun getMyChartRefBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest): BroadcastReceiver {
        if (mychartRefBroadcastReceiver == null) {
            mychartRefBroadcastReceiver = MyChartRefBroadcastReceiver(response, request)
        }
        return mychartRefBroadcastReceiver!!
    }

    // Unregisters and clears the receiver waiting on the async login tasks.
    @Synchronized
    private fun resetMyChartRefBroadcastReceiver() {
        if (mychartRefBroadcastReceiver != null) {
            BroadcastManager.unregisterReceiver(appContext, mychartRefBroadcastReceiver)
            mychartRefBroadcastReceiver = null
        }
    }

    // Lazily creates the receiver for ACTION_PASSWORD_CHANGE_COMPLETE, bound to the given response
    // and request.
    @Synchronized
    private fun getPasswordChangeBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest): BroadcastReceiver {
        if (passwordChangeBroadcastReceiver == null) {
            passwordChangeBroadcastReceiver = PasswordChangeBroadcastReceiver(response, request)
        }
        return passwordChangeBroadcastReceiver!!
    }

    // Unregisters and clears the password change receiver so the next get builds a fresh one.
    @Synchronized
    private fun resetPasswordExpiredBroadcastReceiver() {
        if (passwordChangeBroadcastReceiver != null) {
            BroadcastManager.unregisterReceiver(appContext, passwordChangeBroadcastReceiver)
            passwordChangeBroadcastReceiver = null
        }
    }

    // Lazily creates the receiver for ACTION_PUSH_NOTIFICATION_SETUP_COMPLETE.
    @Synchronized
    private fun getPushNotificationSetupBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest): BroadcastReceiver {
        if (pushNotificationSetupBroadcastReceiver == null) {
            pushNotificationSetupBroadcastReceiver = PushNotificationSetupBroadcastReceiver(response, request)
        }
        return pushNotificationSetupBroadcastReceiver!!
    }

    // Unregisters and clears the push notification setup receiver.
    @Synchronized
    private fun resetPushNotificationSetupBroadcastReceiver() {
        if (pushNotificationSetupBroadcastReceiver != null) {
            BroadcastManager.unregisterReceiver(appContext, pushNotificationSetupBroadcastReceiver)
            pushNotificationSetupBroadcastReceiver = null
        }
    }

    // Unregisters and clears the branding settings receiver before a new one is registered.
    @Synchronized
    private fun resetBrandingSettingsBroadcastReceiver() {
        if (brandingSettingsBroadcastReceiver != null) {
            BroadcastManager.unregisterReceiver(appContext, brandingSettingsBroadcastReceiver)
            brandingSettingsBroadcastReceiver = null
        }
    }

    // Lazily creates the receiver for ACTION_BRANDING_SETTINGS_TASKS_COMPLETE.
    @Synchronized
    private fun getBrandingSettingsBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest): BroadcastReceiver {
        if (brandingSettingsBroadcastReceiver == null) {
            brandingSettingsBroadcastReceiver = BrandingSettingsBroadcastReceiver(response, request)
        }
        return brandingSettingsBroadcastReceiver!!
    }

    // Lazily creates the receiver for ACTION_TERMS_AND_CONDITIONS_COMPLETE.
    @Synchronized
    private fun getTermsAndConditionsBroadcastReceiver(response: AuthenticateResponse, request: LoginRequest): BroadcastReceiver {
        if (termsAndConditionsBroadcastReceiver == null) {
            termsAndConditionsBroadcastReceiver = TermsAndConditionsBroadcastReceiver(response, request)
        }
        return termsAndConditionsBroadcastReceiver!!
    }

    // Unregisters and clears the terms and conditions receiver.
    @Synchronized
    private fun resetTermsAndConditionsBroadcastReceiver() {
        if (termsAndConditionsBroadcastReceiver != null) {
            BroadcastManager.unregisterReceiver(appContext, termsAndConditionsBroadcastReceiver)
            termsAndConditionsBroadcastReceiver = null
        }
    }

    @Synchronized
    private fun getTwoFactorAuthenticationBroadcastReceiver(
        response: AuthenticateResponse,
        request: LoginRequest
    ): BroadcastReceiver {
        // Lazily creates the receiver for ACTION_TWO_FACTOR_COMPLETE.
        if (twoFactorAuthenticationBroadcastReceiver == null) {
            twoFactorAuthenticationBroadcastReceiver = TwoFactorAuthenticationBroadcastReceiver(response, request)
        }
        return twoFactorAuthenticationBroadcastReceiver!!
    }

    // Unregisters and clears the two-factor receiver.
    @Synchronized
    private fun resetTwoFactorAuthenticationBroadcastReceiver() {
        if (twoFactorAuthenticationBroadcastReceiver != null) {
            BroadcastManager.unregisterReceiver(appContext, twoFactorAuthenticationBroadcastReceiver)
            twoFactorAuthenticationBroadcastReceiver = null
        }
    }

    // Both two-factor paths end here: any old receiver is dropped, a new one bound to this
    // response and request listens for ACTION_TWO_FACTOR_COMPLETE, and only then is the activity
    // started.
    private fun launchActivityForTwoFactorWorkflow(
        response: AuthenticateResponse,
        intent: Intent,
        request: LoginRequest
    ) {
        resetTwoFactorAuthenticationBroadcastReceiver()
        BroadcastManager.registerLocalReceiver(
            appContext,
            getTwoFactorAuthenticationBroadcastReceiver(response, request),
            "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_TWO_FACTOR_COMPLETE"
        )
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    // Writes the current organization's identifier only when both it and the given context exist.
    // commit() writes synchronously, which the ApplySharedPref suppression allows.
    @SuppressLint("ApplySharedPref")
    private fun saveLastLoginOrg(context: Context?) {
        val ctx = ContextProvider.get().context
        val org = ctx?.organization
        if (org != null && context != null) {
            val prefs = context.getSharedPreferences(LOGIN_LAST_ORG_PREFS, Context.MODE_PRIVATE)
            if (prefs != null) {
                val editor = prefs.edit()
                editor.putString(LOGIN_LAST_ORG_KEY, org.identifier)
                editor.commit()
            }
        }
    }

    // Reads the identifier saved by saveLastLoginOrg. Gives null for a null context or when
    // nothing has been saved yet.
    @JvmStatic
    fun getLastLoginOrg(context: Context?): String? {
        var orgId: String? = null
        if (context != null) {
            val prefs = context.getSharedPreferences(LOGIN_LAST_ORG_PREFS, Context.MODE_PRIVATE)
            if (prefs != null) {
                orgId = prefs.getString(LOGIN_LAST_ORG_KEY, null)
            }
        }

        return orgId
    }

    // Returns true when the login must stop, after handleError has already sent the event, and
    // false to continue. It first removes stored secondary login data that the hosting application
    // no longer allows, and then checks the method this request used.
    private fun cleanupAndBlockSecondaryLoginIfNecessary(request: LoginRequest): Boolean {
        val authApp = authHostingApi
        if (authApp == null) {
            handleError(LoginResultCode.GENERIC_ERROR, request)
            return true
        }

        // When secondary login is unavailable, all stored secondary login data is removed;
        // otherwise only the passcode or biometric data whose feature is off.
        if (!authApp.isSecondaryLoginFeatureAvailable) {
            request.phonebookEntry.removeSecondaryLogin(appContext)
        } else {
            if (!authApp.isPasscodeLoginFeatureAvailable) {
                request.phonebookEntry.removePasscodeLogin(appContext)
            }

            if (!authApp.isBiometricLoginFeatureAvailable) {
                request.phonebookEntry.removeBiometricLogin(appContext)
            }
        }

        // Requests that carry no secondary method continue here, after the cleanup above.
        if (!request.secondaryLoginMethod.isPresent) {
            return false
        }

        val loginMethod = request.secondaryLoginMethod.get()
        // For example, a biometric device token login while biometric login is unavailable has its
        // biometric data removed above and then ends with
        // SECONDARY_LOGIN_METHOD_DISABLED_BY_ORGANIZATION.
        if ((loginMethod == SecondaryLoginMethod.PASSCODE && !authApp.isPasscodeLoginFeatureAvailable) || (loginMethod == SecondaryLoginMethod.BIOMETRIC && !authApp.isBiometricLoginFeatureAvailable)) {
            handleError(LoginResultCode.SECONDARY_LOGIN_METHOD_DISABLED_BY_ORGANIZATION, request)
            return true
        }
        return false
    }
}
