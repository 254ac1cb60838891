package epic.mychart.android.library.general

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.authentication.login.activities.LoginActivity
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson
import com.brivitra.patientengagement.core.compat.getParcelableArrayListExtraCompat
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI
import com.brivitra.patientengagement.core.deeplink.DeepLinkContext
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam
import com.brivitra.patientengagement.core.deeplink.IDeepLink
import com.brivitra.patientengagement.core.deeplink.IDeepLinkAlertProvider
import com.brivitra.patientengagement.core.deeplink.IDeepLinkLoader
import com.brivitra.patientengagement.core.okhttp.OkHttpClientSingleton
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.utilities.AlertUtil
import com.brivitra.patientengagement.core.utilities.AuditUtil
import com.brivitra.patientengagement.core.utilities.DeviceUtil
import com.brivitra.patientengagement.core.utilities.IntentUtil
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.core.utilities.guard
import com.brivitra.patientengagement.core.utilities.removeQueryParamFromUrl
import com.brivitra.patientengagement.core.webservice.UserAgentProvider
import com.brivitra.patientengagement.homepage.HomePageComponentAPI
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup
import com.google.firebase.messaging.RemoteMessage
import epic.mychart.android.library.R
import epic.mychart.android.library.api.classes.WPAPIHomepage
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult
import epic.mychart.android.library.api.interfaces.IWPDeepLink
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.api.interfaces.listeners.IWPDeepLinkActionListener
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.customactivities.DeepLinkLoadingActivity
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.deeplink.DeepLinkApi
import epic.mychart.android.library.deeplink.OrgMismatchAlertProvider
import epic.mychart.android.library.deeplink.PushNotificationDeepLinkLoader
import epic.mychart.android.library.dialogs.DialogUtil
import epic.mychart.android.library.prelogin.SplashActivity
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.pushnotifications.PendingNotificationState
import epic.mychart.android.library.springboard.ActivityItemView
import epic.mychart.android.library.springboard.BaseFeatureType
import epic.mychart.android.library.springboard.DeepLinkHomeActivity
import epic.mychart.android.library.timer.IdleTimeoutManager
import epic.mychart.android.library.utilities.DeviceUtils
import epic.mychart.android.library.utilities.MyChartRefComponentAPI
import epic.mychart.android.library.utilities.TextUtil
import epic.mychart.android.library.webapp.Parameter
import java.util.ArrayList
import java.util.EnumMap
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * Handles opening deep links within the app, either immediately or after
 * a login and/or security load.
 */
class DeepLinkManager {
    /** Where the pending link came from (e.g. a push notification); null without one. */
    fun getPendingDeepLinkContext(): DeepLinkContext? = pendingDeepLink?.context

    companion object {
        private var timer: Timer = Timer()
        private var lock: ReentrantReadWriteLock = ReentrantReadWriteLock()
        /**
         * Execution lock timeout in milliseconds: 20000.
         */
        private var timeoutMillis = 1000 * 20
        /**
         * Link to run after login or a data load; completeWithResult and getPendingDeepLink clear
         * it.
         */
        @JvmField
        var pendingDeepLink: DeepLink? = null
        /**
         * Link waiting for a security update; releaseLock clears it.
         */
        @JvmField
        var awaitingSecurityDeepLink: DeepLink? = null
        private var executePendedReceiver: BroadcastReceiver? = null
        @JvmField
        var actionListener: IWPDeepLinkActionListener? = null

        /**
         * Determines whether the deep link can be opened for the given person.
         * @param deepLinkUrl The URL of the deep link.
         * @param currentPerson The current person context
         * @return The access result for the deep link.
         */
        @JvmStatic
        fun accessResultForDeepLink(deepLinkUrl: String, currentPerson: IPEPerson): AccessResult {
            return accessResultForDeepLink(DeepLink(deepLinkUrl), currentPerson)
        }

        /**
         * Determines whether the deep link can be opened for the given person.
         * @param deepLink The deep link to evaluate.
         * @param currentPerson The current person context
         * @return One of several constants:
         * - [AccessResult.UNKNOWN_ERROR]
         * - [AccessResult.ACCESS_ALLOWED]
         * - [AccessResult.MENUS_NOT_LOADED]
         * - [AccessResult.NOT_AUTHENTICATED]
         * - [AccessResult.MISSING_SERVER_UPDATE]
         * - [AccessResult.MISSING_SECURITY]
         * - [AccessResult.SECURITY_NOT_LOADED]
         */
        @JvmStatic
        fun accessResultForDeepLink(deepLink: IWPDeepLink, currentPerson: IPEPerson): AccessResult {
            // A blank URL, or a person that is not an IWPPerson, gives an unknown error rather
            // than a specific status.
            if (StringUtils.isNullOrWhiteSpace(deepLink.url) || currentPerson !is IWPPerson) {
                return AccessResult.UNKNOWN_ERROR
            }

            // not logged in
            if (SessionContext.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
                return AccessResult.NOT_AUTHENTICATED
            }

            val type = DeepLinkTypeResolver.getFeatureType(deepLink)

            // this is a deep link we don't recognize; it probably came from a newer server
            if (type == BaseFeatureType.UNSUPPORTED) {
                return AccessResult.MISSING_SERVER_UPDATE
            }

            // this is a generic jump; it's handled slightly differently
            if (isGenericJump(type, deepLink)) {
                return accessResultForGenericJump(deepLink, currentPerson)
            }

            // we know this deep link, but the server does not support it
            if (!type.isServerSupported()) {
                return AccessResult.MISSING_SERVER_UPDATE
            }

            // With no security for the person, LOADING or PARTIALLY_LOADED gives
            // SECURITY_NOT_LOADED, and every other load status gives MISSING_SECURITY.
            if (!type.isSecurityEnabled(currentPerson)) {
                val accountId = currentPerson.accountId
                val loadStatus = SessionContext.getFeatureLoadStatus(accountId)
                return when (loadStatus) {
                    IAuthenticationComponentAPI.FeatureLoadStatus.LOADING,
                    IAuthenticationComponentAPI.FeatureLoadStatus.PARTIALLY_LOADED -> AccessResult.SECURITY_NOT_LOADED
                    else -> AccessResult.MISSING_SECURITY
                }
            }

            if(!type.isFeatureEnabled(currentPerson, deepLink)) {
                return AccessResult.UNKNOWN_ERROR
            }

            return AccessResult.ACCESS_ALLOWED
        }


        /*
        * Checks whether a generic jump link matches an item in the person's static menus.
        */
        @JvmStatic
        fun accessResultForGenericJump(deepLink: IWPDeepLink, currentPerson: IWPPerson): AccessResult {
            val internalDeepLink = DeepLink.createFromWP(deepLink)

            // The homepage result is mapped by enum name, so every homepage constant must exist in
            // AccessResult; valueOf throws otherwise.
            val menuAccessResult = AccessResult.valueOf(WPAPIHomepage.accessResultForHomepage().name)
            if (menuAccessResult != AccessResult.ACCESS_ALLOWED) {
                return menuAccessResult
            }

            val menus = HomePageComponentAPI.getStaticMenus()
                ?: return AccessResult.MENUS_NOT_LOADED

            if (menus.isEmpty()) {
                return AccessResult.MENUS_NOT_LOADED
            }

            // Menus are keyed by the person's account ID. An absent or empty entry is an unknown
            // error, not MENUS_NOT_LOADED.
            val menuGroups = menus[currentPerson.accountId] as Array<MenuGroup>?
                ?: return AccessResult.UNKNOWN_ERROR
            if (menuGroups.isEmpty()) {
                return AccessResult.UNKNOWN_ERROR
            }

            for (menuGroup in menuGroups) {
                for (menuItem in menuGroup.getMenuItems()) {
                    // Access is allowed as soon as any menu item's launch URI matches, and no
                    // match is an unknown error.
                    if (internalDeepLink.isSchemeInsensitiveEqual(menuItem.launchUri, true)) {
                        return AccessResult.ACCESS_ALLOWED
                    }
                }
            }

            return AccessResult.UNKNOWN_ERROR
        }

        /**
         * Builds a deep link in the specified feature namespace, with the specified arguments.
         * @param scheme The scheme to use
         * @param feature The type of feature to route to
         * @param params The map of query parameters to pass with the URL
         * @return A DeepLink in the specified namespace
         */
        @JvmStatic
        fun buildDeepLink(
            scheme: String, feature: DeepLinkFeatureIdentifier, params: HashMap<String, String>?
        ): DeepLink {
            return buildDeepLink(scheme, feature, params, true)
        }

        /**
         * Builds a deep link in the specified feature namespace, with the specified arguments.
         * @param scheme The scheme to use
         * @param feature The type of feature to route to
         * @param params The map of query parameters to pass with the URL
         * @param encodeParams If true, parameter KVPs will be URL encoded.
         * @return A DeepLink in the specified namespace
         */
        @JvmStatic
        fun buildDeepLink(
            scheme: String,
            feature: DeepLinkFeatureIdentifier,
            params: HashMap<String, String>?,
            encodeParams: Boolean
        ): DeepLink {
            val myChartUrl = DeepLink(scheme + feature.featureString)
            if (params != null) {
                // HashMap iteration order is not defined, so the parameter order in the URL is not
                // fixed.
                for ((key, value) in params) {
                    myChartUrl.addParameter(key, value, encodeParams)
                }
            }
            return myChartUrl
        }

        /**
         * Builds a deep link URL in the specified feature namespace, with the specified arguments.
         * @param scheme The scheme to use
         * @param feature The type of feature to route to
         * @param params The map of query parameters to pass with the URL
         * @return The URL of the deep link
         */
        @JvmStatic
        fun buildDeepLinkUrl(
            scheme: String, feature: DeepLinkFeatureIdentifier, params: HashMap<String, String>?
        ): String {
            return buildDeepLinkUrl(scheme, feature, params, true)
        }

        /**
         * Builds a deep link URL in the specified feature namespace, with the specified arguments.
         * @param scheme The scheme to use
         * @param feature The type of feature to route to
         * @param params The map of query parameters to pass with the URL
         * @param encodeParams If true, parameter KVPs will be URL encoded.
         * @return The URL of the deep link
         */
        @JvmStatic
        fun buildDeepLinkUrl(
            scheme: String,
            feature: DeepLinkFeatureIdentifier,
            params: HashMap<String, String>?,
            encodeParams: Boolean
        ): String {
            // Null params skip DeepLink and concatenate the scheme and feature string directly. An
            // empty map still goes through DeepLink and getUrl.
            return params?.run {
                val myChartUrl = DeepLink(scheme + feature.featureString)
                for ((key, value) in params) {
                    myChartUrl.addParameter(key, value, encodeParams)
                }
                myChartUrl.url
            } ?: scheme + feature.featureString
        }

        /**
         * Returns a copy of the pending deep link if it exists, and clears it.
         * @return An IDeepLink for the user's last deep link request.
         */
        @JvmStatic
        fun getPendingDeepLink(): IDeepLink? {
            // Returns a copy and clears the field, so a second call returns null.
            val link: IDeepLink?
            if (pendingDeepLink == null) {
                link = null
            } else {
                link = DeepLink(pendingDeepLink!!)
                pendingDeepLink = null
            }
            return link
        }

        /**
         * Executes the given deep link.
         * @param context Any Context for System calls, preferably the current Activity
         * @param iDeepLink The deep link to execute.
         * @return The result of the execution.
         */
        @JvmStatic
        fun executeDeepLink(context: Context, iDeepLink: IDeepLink): WPAPIDeepLinkExecuteResult {
            return executeDeepLink(
                context,
                iDeepLink.url,
                iDeepLink.params,
                iDeepLink.getLaunchOptions()
            )
        }

        /**
         * Executes the deep link that was waiting for a security update on the main thread.
         * @param context Any Context for System calls, preferably the current Activity
         */
        private fun executePendedDeepLink(context: Context) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                // Read before releaseLock, which clears awaitingSecurityDeepLink.
                val deepLink = awaitingSecurityDeepLink
                // Releasing first lets the re-executed link take the execution lock again;
                // otherwise it would get ExecuteFailedOtherDeepLinkInProgress.
                releaseLock(context)
                awaitingSecurityDeepLink = null
                // The link is dropped, not re-run, when the receiving context is a
                // DeepLinkHomeActivity.
                if (deepLink != null && context !is DeepLinkHomeActivity) {
                    DeepLinkApi().execute(context, deepLink)
                }
            }
        }

        /**
         * Executes the deep link carried by a push notification.
         * @param context Any Context for System calls, preferably the current Activity
         * @param remoteMessage The push notification being received
         * @return The result of the execution.
         */
        @JvmStatic
        fun executePushNotification(context: Context, remoteMessage: RemoteMessage): WPAPIDeepLinkExecuteResult {
            val deepLink =
                PushNotificationDeepLinkLoader.fromRemoteMessage(remoteMessage) ?: return WPAPIDeepLinkExecuteResult.ExecuteFailedInvalidPushNotificationFormat

            // Push links carry no URL; everything comes from their params and options.
            return executeDeepLink(
                context,
                null,
                deepLink.params,
                deepLink.getLaunchOptions()
            )
        }

        /**
         * Shows an alert that the linked community organization is not supported.
         */
        @JvmStatic
        fun showH2GUnsupportedAlert(context: Context, link: DeepLink, d: DialogUtil.DialogDismissListener?) {
            if (guard(!link.getLaunchOptions().contains(DeepLinkOption.SuppressH2GUnsupportedAlert)) != null) {
                return
            }
            var remoteOrgName: String? = null
            // add remote org name to the error body
            for (param in link.parameterList) {
                // Matched case-insensitively; if the parameter is repeated, the last value wins.
                if ("remoteOrgName".equals(param.getName(), ignoreCase = true)) {
                    remoteOrgName = param.getValue()
                }
            }
            val body: String =
                if (StringUtils.isNullOrWhiteSpace(remoteOrgName)) context.getString(
                    R.string.wp_community_deeplink_error_message_no_org_name,
                    WebServer.currentServer?.getMyChartBrandName()
                ) else context.getString(
                    R.string.wp_community_deeplink_error_message,
                    WebServer.currentServer?.getMyChartBrandName(),
                    remoteOrgName
                )

            DialogUtil.showAlert(context, null, body, null, d)
        }

        /**
         * Checks whether the deep link targets an organization other than the current one.
         * @param context View context activity
         * @param deepLink The deep link being executed
         * @return true if the organization does not match
         */
        @JvmStatic
        fun handleMismatchedOrg(
            context: Context, deepLink: DeepLink
        ): Boolean {
            // A link with no org ID is never treated as mismatched.
            if (!TextUtil.isNullOrEmpty(deepLink.orgId)) {
                // Affiliate orgs count as the current organization.
                if (WebServer.isCurrentServerOrAffiliate(deepLink.orgId)) {
                    return false
                } else if (deepLink.getLaunchOptions()
                        .contains(DeepLinkOption.ShowAlertForMismatchedOrg)) {
                    val alertProvider =
                        deepLink.params[DeepLinkParam.AlertProvider]
                    // The alert appears only when the option is set and the AlertProvider param
                    // implements IDeepLinkAlertProvider. Otherwise only a log line is written, and
                    // the link still fails as mismatched.
                    if (alertProvider is IDeepLinkAlertProvider) {
                        alertProvider.showMismatchedOrgAlertDialog(context, deepLink)
                    } else {
                        Log.i(
                            "MyChart",
                            "Warning: you have specified an alert provider mismatched orgs in the deep link manager, but you have not elected to show that alert using the .showAlertForMismatchedOrg option"
                        )
                    }
                }
                // The push loader's callback is cleared, so a mismatched push notification no
                // longer reports back through it.
                if (deepLink.params[DeepLinkParam.DataLoader] is PushNotificationDeepLinkLoader) {
                    val loader = deepLink.params[DeepLinkParam.DataLoader] as PushNotificationDeepLinkLoader?
                    loader?.let {
                        it.setCallback(null)
                    }
                }

                // Returns true whether or not an alert was shown.
                return true
            }
            return false
        }

        /**
         * Takes the execution lock and schedules its release after a timeout.
         * @param context View context activity
         * @return false if another deep link already holds the lock
         */
        @JvmStatic
        fun lockExecution(context: Context): Boolean {
            // The write lock works as a single-flight flag: only one deep link may sit between
            // lock and release at a time. Both the check and the lock run on the main thread,
            // since executeDeepLinkForResult refuses any other looper, so a second caller cannot
            // get in between them.
            if (!lock.isWriteLocked) {
                lock.writeLock().lock()
                val handler = Handler(Looper.getMainLooper())
                val task = object : TimerTask() {
                    override fun run() {
                        // The release is posted to the main looper because releaseLock unlocks
                        // only when the calling thread holds the write lock. Run directly on the
                        // Timer thread, it would leave the lock held.
                        handler.post { releaseLock(context) }
                    }
                }

                // Each lock gets a new Timer, because releaseLock cancels the previous one and a
                // cancelled java.util.Timer cannot schedule again. With timeoutMillis at 1000 *
                // 20, the lock is dropped after 20000 ms even if no other release arrives.
                timer = Timer()
                timer.schedule(task, timeoutMillis.toLong())
                return true
            } else {
                return false
            }
        }

        /**
         * Launches the feature for the deep link once access has been checked.
         * @param context View context activity
         * @param deepLink The deep link being executed
         * @param intent The intent that opens the feature
         * @param requestCode If not null, this code will be returned in onActivityResult() when the
         * activity exits.
         * @param showOn The fragment from which the activity is started for a result.
         */
        private fun launchFeature(
            context: Context,
            deepLink: DeepLink,
            intent: Intent?,
            requestCode: Int?,
            showOn: Fragment?
        ): WPAPIDeepLinkExecuteResult {
            val type = deepLink.featureType

            // check to see if we have security loaded and have the proper security in place, or wait for it
            if (!type.isSecurityEnabled()) {
                // With no account ID on the link, the load status is looked up for an empty
                // account ID.
                val status = SessionContext.getFeatureLoadStatus(deepLink.wprId ?: "")
                if (status == IAuthenticationComponentAPI.FeatureLoadStatus.LOADING || status == IAuthenticationComponentAPI.FeatureLoadStatus.PARTIALLY_LOADED) {
                    return if (awaitSecurityUpdate(context, deepLink)) {
                        WPAPIDeepLinkExecuteResult.ExecutePendingUpdatedSecurity
                    } else {
                        WPAPIDeepLinkExecuteResult.ExecuteFailedSecurityOutOfDate
                    }
                }
                val person = SessionContext.findPerson(deepLink.wprId)
                // A person identified by REL_ID does not wait for security and fails at once.
                if (person != null && person.accountIdType == IAuthenticationComponentAPI.IDType.REL_ID) {
                    return WPAPIDeepLinkExecuteResult.ExecuteFailedSecurityOutOfDate
                }
            }
            // Feature types that map directly to a result are not launched; that result is
            // returned as is.
            val deepLinkResult = WPAPIDeepLinkExecuteResult.getResult(type)
            if (deepLinkResult != null) {
                return deepLinkResult
            }

            // should never be entered but we want intent to be checked before use
            if (intent == null) {
                return WPAPIDeepLinkExecuteResult.ExecuteFailedUnknown
            }

            // A nonblank h2g_org_id query parameter requires the hasH2GSupported extra on the
            // intent. addDeepLinkExtras sets that extra only for DRIVING_DIRECTIONS, so any other
            // feature type carrying the parameter shows the unsupported alert and fails.
            var hasH2GSupported = false
            for (param in deepLink.parameterList) {
                if ("h2g_org_id".equals(
                        param.getName(),
                        ignoreCase = true
                    ) && !StringUtils.isNullOrWhiteSpace(param.getValue())
                ) {
                    hasH2GSupported = true
                    break
                }
            }
            val H2GSupportedExtra =
                intent.getBooleanExtra("hasH2GSupported", false)
            if (hasH2GSupported && !H2GSupportedExtra) {
                showH2GUnsupportedAlert(context, deepLink, null)
                return WPAPIDeepLinkExecuteResult.ExecuteFailedH2GUnsupported
            }

            if (type === BaseFeatureType.EXTERNAL_PAYMENT_WINDOW) {
                return openExternalPaymentWindow(context, intent)
            } else if (type === BaseFeatureType.DRIVING_DIRECTIONS) {
                return launchDrivingDirections(context, intent)
            } else {
                // we can open this in the app
                type.modifyIntent(intent, context)
                if(requestCode != null) {
                    // The fragment receives the result when one is given. A non-Activity context
                    // cannot start an activity for a result, so the request code is dropped there.
                    if (showOn != null) {
                        showOn.startActivityForResult(intent, requestCode)
                    } else if (context is Activity) {
                        context.startActivityForResult(intent, requestCode)
                    } else {
                        context.startActivity(intent)
                    }
                } else {
                    context.startActivity(intent)
                }
            }

            return WPAPIDeepLinkExecuteResult.ExecuteSuccess
        }

        /**
         * Checks the current authentication status, organization and patient context to determine
         * whether the deep link can be executed at this point, and executes it if so.
         * @param context Any Context for System calls, preferably the current Activity
         * @param deepLink The deep link being executed
         * @param requestCode If not null, this code will be returned in onActivityResult() when the
         * activity exits.
         * @param showOn The fragment from which the activity is started for a result.
         * @return A result, which if it is `ExecutePendingUpdatedSecurity`, means the request has been temporarily suspended until the security update completes.
         */
        @JvmStatic
        fun executeDeepLinkForResult(
            context: Context, deepLink: DeepLink?, requestCode: Int? = null, showOn: Fragment? = null
        ): WPAPIDeepLinkExecuteResult {
            // The pending link, the execution lock and the awaiting link all rely on this method
            // running only on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return completeWithResult(WPAPIDeepLinkExecuteResult.ExecuteFailedNotOnUIThread)
            }
            // links that need their redirect followed are resolved first
            if (deepLink != null && deepLink.isUniversalLink()) {
                return resolveExternalDeepLink(context, deepLink)
            } else if (deepLink != null && deepLink.isValidLink) {
                if (deepLink.featureType === BaseFeatureType.LOGOUT) {
                    return completeWithResult(WPAPIDeepLinkExecuteResult.ExecuteFailedLogout)
                }
                if (deepLink.isExternalDeepLink) {
                    return completeWithResult(WPAPIDeepLinkExecuteResult.ExecuteFailedExternalLinkUnsupported)
                }
                if (deepLink.isFeatureAndCodeModuleLink) {
                    return completeWithResult(WPAPIDeepLinkExecuteResult.ExecuteFailedUnsupported)
                }
                // If we can put this link off until after a login completes, do so now.
                if (deferUntilLogin(deepLink)) {
                    return WPAPIDeepLinkExecuteResult.ExecutePendingLogin
                } else {
                    val patientErrorResult = checkOrgAndPatient(context, deepLink)
                        if (patientErrorResult != null) {
                            // Under LIMITED_AUTHENTICATION, a missing patient keeps the link
                            // pending for after login instead of failing it.
                            if ((patientErrorResult === WPAPIDeepLinkExecuteResult.ExecuteFailedPatientNotFound) && SessionContext.getAuthenticationStatus() == WPAPIAuthenticationStatus.LIMITED_AUTHENTICATION) {
                                pendingDeepLink = deepLink
                                return WPAPIDeepLinkExecuteResult.ExecutePendingLogin
                            }
                            return completeWithResult(
                                patientErrorResult
                            )
                        }
                        // we're either logged in or already have the security; can we execute here?
                        if (retrieveExtraData(context, deepLink)) {
                            return WPAPIDeepLinkExecuteResult.ExecutePendingRetrievingData
                        } else if (SessionContext.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
                            pendingDeepLink = deepLink
                            return WPAPIDeepLinkExecuteResult.ExecutePendingLogin
                        } else {
                            // Cleared before launching, so hasPendingDeepLink reports false for a
                            // link that is being run now.
                            pendingDeepLink = null

                            // see if we can take the execution lock
                            if (!lockExecution(
                                    context
                                )
                            ) {
                                return WPAPIDeepLinkExecuteResult.ExecuteFailedOtherDeepLinkInProgress
                            }

                            // execute the link; it can be executed immediately
                            val result: WPAPIDeepLinkExecuteResult =
                                executeImmediately(deepLink, context, requestCode, showOn)

                            // release the lock unless we are waiting for a security update
                            if (result != WPAPIDeepLinkExecuteResult.ExecutePendingUpdatedSecurity) {
                                releaseLock(context)
                            }
                            return result
                        }
                }
            } else {
                return completeWithResult(WPAPIDeepLinkExecuteResult.ExecuteFailedBadUrl)
            }
        }

        /**
         * Clears the pending deep link once execution has finished.
         * @param result The result which occurred
         * @return The result passed in
         */
        @JvmStatic
        fun completeWithResult(result: WPAPIDeepLinkExecuteResult): WPAPIDeepLinkExecuteResult {
            // Every final result clears the pending link. Pending results return without calling
            // this.
            pendingDeepLink = null
            return result
        }

        // lets the action listener handle the link, otherwise opens its feature
        private fun executeImmediately(
            deepLink: DeepLink,
            context: Context,
            requestCode: Int?,
            showOn: Fragment?
        ): WPAPIDeepLinkExecuteResult {
            val listener = actionListener
            if (listener != null) {
                // A listener returning true takes over the link, and nothing is launched.
                if (listener.onDeepLinkInvoked(deepLink, deepLink.person)) {
                    return WPAPIDeepLinkExecuteResult.ExecuteSuccess
                }
            }
            val type = DeepLinkTypeResolver.resolveFeatureType(deepLink)
            return launchFeature(context, deepLink, createIntent(context, type, deepLink), requestCode, showOn)
        }

        // asks the user for consent before launching driving directions
        private fun showDrivingDirectionsConsentAlert(context: Context, intent: Intent) {
            val componentApi: IApplicationComponentAPI? = ComponentAPIProvider.get(
                ComponentAPIKey.Application,
                IApplicationComponentAPI::class.java
            )
            val builder = AlertDialog.Builder(context)
            var message = context.getString(R.string.wp_driving_directions_consent_popup_text_unknown_sentenceone)
            message += "\n\n" + context.getString(R.string.wp_driving_directions_consent_popup_text_unknown_sentencetwo, componentApi?.getAppDisplayName(context))
            // The positive button launches once, the negative button stores consent and then
            // launches, and the neutral button only dismisses.
            builder.setTitle(R.string.wp_driving_directions_consent_popup_title).setMessage(message)
                .setPositiveButton(
                    R.string.wp_generic_allow_once
                ) { _, _ ->
                    context.startActivity(intent)
                }
                .setNegativeButton(
                    R.string.wp_generic_allow_always
                ) { _, _ ->
                    // remember the consent, then launch the maps intent
                    val editor = context.getSharedPreferences("DRIVING_DIRECTIONS_CONSENT", Context.MODE_PRIVATE).edit()
                    editor.putBoolean("DRIVING_DIRECTIONS_CONSENT", true)
                    // apply writes in the background, and the intent starts without waiting for
                    // it.
                    editor.apply()
                    context.startActivity(intent)
                }
                .setNeutralButton(
                    R.string.wp_generic_dont_allow
                ) { dialog, _ ->
                    // do nothing and exit
                    dialog.dismiss()
                }
            val dialog = builder.create()
            dialog.show()
        }

        // gets driving directions when requested
        private fun launchDrivingDirections(context: Context, intent: Intent): WPAPIDeepLinkExecuteResult {
            try {
                DeviceUtils.logAuditEvent(
                    AuditEvent(
                        AuditUtil.LogType.DrivingDirections,
                        AuditUtil.CommandActionType.Get,
                        "getting driving directions"
                    )
                )
                // The package is pinned to the Google Maps app only when IntentUtil reports that
                // extra geo handling is needed.
                if (IntentUtil.needExtraGeoIntentHandling()) {
                    intent.setPackage("com.google.android.apps.maps")
                }

                // Consent is asked for only when the server offers
                // DRIVING_DIRECTIONS_CONSENT_ENABLED. Stored consent lives in the private
                // "DRIVING_DIRECTIONS_CONSENT" preferences under the key of the same name.
                if (SessionContext.isServiceAvailable(EpicServicesAvailable2024.DRIVING_DIRECTIONS_CONSENT_ENABLED)) {
                    val hasConsented = context.getSharedPreferences("DRIVING_DIRECTIONS_CONSENT", Context.MODE_PRIVATE)
                        .getBoolean("DRIVING_DIRECTIONS_CONSENT", false)

                    if (hasConsented) {
                        // launch the maps app if consent has already been given
                        context.startActivity(intent)
                    } else {
                        // ask for consent first
                        showDrivingDirectionsConsentAlert(context, intent)
                    }
                } else {
                    // consent is not enabled; pass call along
                    context.startActivity(intent)
                }
                // ExecuteSuccess is returned as soon as the consent dialog is shown, before the
                // user answers.
                return WPAPIDeepLinkExecuteResult.ExecuteSuccess
            } catch (ex: ActivityNotFoundException) {
                // no app can handle the directions intent
                val builder = AlertDialog.Builder(context)
                builder.setMessage(R.string.wp_futureappointment_directionsalert)
                    .setPositiveButton(R.string.wp_generic_ok, null)
                    .setTitle("")
                val dialog = builder.create()
                dialog.show()
            }
            // Failed to get directions!
            return WPAPIDeepLinkExecuteResult.ExecuteFailedUnsupported
        }

        // opens the "eppurl" parameter in the browser or in a custom tab
        private fun openExternalPaymentWindow(context: Context, intent: Intent?): WPAPIDeepLinkExecuteResult {
            // Only the first "eppurl" parameter is used. No such parameter, no list extra or no
            // intent all give ExecuteFailedUnknown.
            if (intent != null) {
                val parameters = intent.getParcelableArrayListExtraCompat("queryparameters", Parameter::class.java)
                if (parameters != null) {
                    for (parameter in parameters) {
                        if ("eppurl".equals(parameter.getName(), ignoreCase = true)) {
                            val isHttpUrl = !StringUtils.isNullOrWhiteSpace(parameter.getValue()) &&
                                    parameter.getValue().startsWith("http", ignoreCase = true)
                            if (guard(isHttpUrl) != null) {
                                return WPAPIDeepLinkExecuteResult.ExecuteFailedBadUrl
                            }
                            if (guard(WebServer.currentServer != null) != null) {
                                return WPAPIDeepLinkExecuteResult.ExecuteFailedUnknown
                            }
                            val server = WebServer.currentServer!!
                            // URLs off the org's allowed hosts get a confirmation and then open in
                            // the browser; all others open in a custom tab.
                            if (WebUtil.applicationShouldHandleUrlWithAllowedHosts(parameter.getValue(),
                                    server.getOrganizationAllowedHosts().filterIsInstance<String>())) {
                                // The alert fragment needs a FragmentActivity's
                                // supportFragmentManager.
                                if (context !is FragmentActivity) {
                                    return WPAPIDeepLinkExecuteResult.ExecuteFailedUnknown
                                }
                                val appName = context.getString(R.string.app_name)
                                val theme = server.getTheme()
                                val alertFragment = AlertUtil.makeAlertFragment(context, theme, "",
                                    context.getString(R.string.wp_web_gotobrowser, parameter.getValue(), appName), true)
                                alertFragment.addPositiveButton(context.getString(R.string.wp_web_yes)) { dialog, _ ->
                                    WebUtil.launchBrowser(context, parameter.getValue())
                                    dialog.dismiss()
                                }
                                alertFragment.addNegativeButton(context.getString(R.string.wp_web_no)) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                alertFragment.show(context.supportFragmentManager, null)
                            } else {
                                val builder = CustomTabsIntent.Builder()
                                val themeForCurrentOrganization = ContextProvider.getThemeForCurrentOrganization()
                                if (themeForCurrentOrganization != null) {
                                    val colorSchemeParams = CustomTabColorSchemeParams.Builder()
                                        .setToolbarColor(themeForCurrentOrganization.getBrandedColor(context,
                                            IPETheme.BrandedColor.BAR_TINT_COLOR)).build()
                                    builder.setDefaultColorSchemeParams(colorSchemeParams)
                                }
                                builder.setUrlBarHidingEnabled(false)
                                builder.setDefaultShareMenuItemEnabled(false)
                                builder.setShowTitle(true)
                                val customTabsIntent = builder.build()
                                // The custom-tab state is set and the idle timeout paused before
                                // the tab opens.
                                DeviceUtil.setCustomtabsOpened(true)
                                IdleTimeoutManager.stopTimer()
                                val uri = Uri.parse(parameter.getValue())
                                // setFlags replaces whatever flags the built intent had, and
                                // CLEAR_TOP is then added to NO_HISTORY.
                                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON",
                                    true)
                                customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON",
                                    true)
                                customTabsIntent.launchUrl(context, uri)
                            }
                            return WPAPIDeepLinkExecuteResult.ExecuteSuccess
                        }
                    }
                    return WPAPIDeepLinkExecuteResult.ExecuteFailedUnknown
                }
            }
            return WPAPIDeepLinkExecuteResult.ExecuteFailedUnknown
        }

        // #region deep link listener helper methods

        private fun retrieveExtraData(context: Context?, deepLink: DeepLink): Boolean {
            if (deepLink.getLaunchOptions()
                    .contains(DeepLinkOption.RetrieveExtraDataFromServer)) {
                if (deepLink.params[DeepLinkParam.DataLoader] is IDeepLinkLoader) {
                    val dataLoader =
                        deepLink.params[DeepLinkParam.DataLoader] as IDeepLinkLoader?
                    if (dataLoader != null && context != null) {
                        // The callback must run on the main thread, because executeDeepLink
                        // returns ExecuteFailedNotOnUIThread anywhere else.
                        dataLoader.getData(deepLink) { success ->
                            if (success as Boolean) {
                                val modifiedDeepLink = dataLoader.modify(deepLink)
                                // Removing the option keeps the re-execution from starting the
                                // loader again.
                                modifiedDeepLink.getLaunchOptions().remove(DeepLinkOption.RetrieveExtraDataFromServer)
                                executeDeepLink(context, modifiedDeepLink)
                            } else {
                                // A failed load drops any pending link.
                                pendingDeepLink = null
                            }
                        }
                        // true means the link now belongs to the loader callback.
                        return true
                    }
                }
            }
            return false
        }

        private fun checkPatientContext(context: Context, deepLink: DeepLink): WPAPIDeepLinkExecuteResult? {
            // A link with neither an account ID nor an encrypted one needs no patient context, and
            // null lets execution continue.
            if (TextUtil.isNullOrEmpty(deepLink.wprId) && StringUtils.isNullOrWhiteSpace(
                    deepLink.encryptedAccountId
                )
            ) {
                return null
            }
            // The plain account ID is used when both IDs are present.
            val currentPerson = SessionContext
                .findPerson(deepLink.wprId ?: deepLink.encryptedAccountId)
                ?: return WPAPIDeepLinkExecuteResult.ExecuteFailedPatientNotFound

            // check for session by EID vs API ID(if available)
            val encryptedIdentifier = (currentPerson as? MyChartPerson)?.encryptedIdentifier
            if (!StringUtils.isNullOrWhiteSpace(encryptedIdentifier) && !StringUtils.isNullOrWhiteSpace(
                    SessionContext.getCurrentPatient()?.encryptedIdentifier
                ) && (encryptedIdentifier == SessionContext.getCurrentPatient()?.encryptedIdentifier)
            ) {
                // switched already; go to the page
                return null
            }

            // see if person with account ID is current patient
            if (currentPerson.identifier == SessionContext.getCurrentPatient()?.identifier) {
                // switched already; go to the page
                return null
            }

            // The person is switched only if the action listener approves or the link carries
            // SwitchPersonContext. Otherwise a link for another person fails with
            // ExecuteFailedPatientNotCurrent.
            if ((actionListener != null && actionListener!!.shouldExecuteDeepLink(
                    deepLink
                )) || deepLink.getLaunchOptions().contains(DeepLinkOption.SwitchPersonContext)
            ) {
                // A failed switch is reported as ExecuteFailedPatientNotFound.
                return if (!MyChartRefComponentAPI.switchPersonByIdOrFallback(
                        context,
                        deepLink.wprId,
                        deepLink.encryptedAccountId
                    )
                ) WPAPIDeepLinkExecuteResult.ExecuteFailedPatientNotFound else null
            }
            return WPAPIDeepLinkExecuteResult.ExecuteFailedPatientNotCurrent
        }

        private fun checkOrgAndPatient(context: Context, deepLink: DeepLink): WPAPIDeepLinkExecuteResult? {
            return if (handleMismatchedOrg(context, deepLink)) {
                WPAPIDeepLinkExecuteResult.ExecuteFailedMismatchedOrganization
            } else {
                checkPatientContext(context, deepLink)
            }
        }

        /**
         * Only links carrying AwaitSecurity wait. A null context or a destroyed or finishing
         * Activity returns false, and launchFeature then reports ExecuteFailedSecurityOutOfDate.
         */
        @JvmStatic
        fun awaitSecurityUpdate(context: Context?, awaitingUpdateDeepLink: IDeepLink): Boolean {
            if (!awaitingUpdateDeepLink.getLaunchOptions().contains(DeepLinkOption.AwaitSecurity)) {
                return false
            }
            if (context != null) {
                if (context is Activity) {
                    if (context.isDestroyed || context.isFinishing) {
                        return false
                    }
                }
                // The option is removed before the link is stored. When the broadcast re-executes
                // it and security is still loading, the link fails instead of waiting again.
                awaitingUpdateDeepLink.getLaunchOptions().remove(DeepLinkOption.AwaitSecurity)
                // The link must be a DeepLink; any other IDeepLink makes this cast throw.
                val deepLink = awaitingUpdateDeepLink as DeepLink
                awaitingSecurityDeepLink = deepLink

                // set up the receiver that runs the link once the security update completes
                if (executePendedReceiver == null) {
                    BroadcastManager.registerLocalReceiver(
                        context,
                        getExecutePendedDeepLinkBroadcastReceiver(),
                        "executePendedDeepLink"
                    )
                }

                // launch the loading screen
                val accountId: String = deepLink.wprId
                    ?: (SessionContext.getCurrentUser()?.accountId ?: "")
                context.startActivity(
                    DeepLinkLoadingActivity.createIntent(
                        context,
                        accountId,
                        15000
                    )
                )
                return true
            }
            return false
        }

        /**
         * Created lazily, one instance at a time; awaitSecurityUpdate registers it.
         */
        @JvmStatic
        @Synchronized
        fun getExecutePendedDeepLinkBroadcastReceiver(): BroadcastReceiver {
            if (executePendedReceiver == null) {
                executePendedReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        executePendedDeepLink(context)
                    }
                }
            }
            return executePendedReceiver as BroadcastReceiver
        }

        private fun deferUntilLogin(deepLink: DeepLink): Boolean {
            if (SessionContext.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED) {
                return false
            }

            // The alert provider is removed before the link is stored, so after login
            // handleMismatchedOrg finds no provider and only logs.
            deepLink.params.remove(DeepLinkParam.AlertProvider)
            pendingDeepLink = deepLink
            // special case for org switching on the login page
            if (deepLink.getLaunchOptions()
                    .contains(DeepLinkOption.PreventSwitchOrgsOnLoginPage)
            ) {
                // The org ID is recorded only when it is nonblank.
                val orgId = deepLink.orgId
                if (orgId != null && !orgId.isBlank()) {
                    PendingNotificationState.getInstance()
                        .setOrgId(deepLink.orgId)
                }
            }
            return true
        }

        // follows the link's redirect on a background thread, then executes the resolved link
        private fun resolveExternalDeepLink(context: Context, deepLink: DeepLink): WPAPIDeepLinkExecuteResult {
            // ProcessLifecycleOwner's lifecycleScope dispatches on the main thread.
            // redirectHandling, and the executeDeepLink it calls, therefore stay on the main
            // thread while the request itself runs on IO.
            val redirectScope = ProcessLifecycleOwner.get().lifecycleScope
            // setOptions replaces the link's options with exactly these two, and any earlier
            // options are dropped.
            deepLink.setOptions(
                mutableSetOf(
                    DeepLinkOption.PreventSwitchOrgsOnLoginPage,
                    DeepLinkOption.ExternalDeepLink
                )
            )
            redirectScope.launch {
                val response = async(Dispatchers.IO) { fetchRedirect(deepLink) }.await()
                response.use { redirectHandling(it, deepLink, context) }
            }
            return WPAPIDeepLinkExecuteResult.ExecutePendingRetrievingData
        }

        // #endregion

        // #region deep link handlers and helpers

        private fun fetchRedirect(link: DeepLink): Response? {
            // Any failure gives null, and redirectHandling then does nothing.
            return try {
                OkHttpClientSingleton.getClient()
                    .newCall(
                        Request.Builder().url(link.url)
                            .header(
                                "User-Agent",
                                UserAgentProvider.getInstance().getUserAgentString()
                            )
                            .build()
                    ).execute()
            } catch (e: Exception) {
                null
            }
        }

        private fun redirectHandling(httpConnection: Response?, link: DeepLink, context: Context) {
            if (httpConnection != null) {
                // The request's URL is the last one made, so it reflects any redirects the client
                // followed.
                val url = httpConnection.request.url
                val urlParam = url.queryParameter("postloginurl")
                    ?: url.queryParameter("postloginmode")
                val orgIdByDefinition = urlParam?.substringAfterLast('/')
                // With neither parameter, only an orgId parameter matters. It hands off to org
                // selection, and nothing is executed here.
                if (orgIdByDefinition == null) {
                    val argum = url.queryParameter("orgId")
                    if (argum != null) {
                        val authComponentAPI =
                            ComponentAPIProvider.get(
                                ComponentAPIKey.Authentication,
                                IAuthenticationComponentAPI::class.java
                            )
                        authComponentAPI?.executeOrgSelectDeeplink(context, argum)
                    }
                    return
                }
                var scheme = Uri.parse("epichttp://$orgIdByDefinition")
                // The final URL's orgId wins over the one inside the post-login value. With
                // neither, the redirect is dropped silently.
                val orgId = url.queryParameter("orgId")
                    ?: scheme.getQueryParameter("orgId") ?: return
                link.params[DeepLinkParam.OrgId] = orgId
                link.getLaunchOptions().add(DeepLinkOption.ShowAlertForMismatchedOrg)
                // The provider's callback finishes the context when that context is a
                // SplashActivity.
                link.params[DeepLinkParam.AlertProvider] =
                    OrgMismatchAlertProvider(orgId, null) { finishSplashActivity(context) }
                val redirectUrl = url.queryParameter("redirecturl")
                    ?: scheme.getQueryParameter("redirecturl")
                if (redirectUrl != null) {
                    scheme = Uri.parse(
                        scheme.toString().replace("inside.asp", redirectUrl, true)
                            .removeQueryParamFromUrl(
                                "redirecturl"
                            )
                    )
                }
                val encryptedAccountId = url.queryParameter("eAccountId") ?: scheme.getQueryParameter(
                    "eAccountId"
                )
                // An encrypted account ID adds SwitchPersonContext, and eid, action and mode are
                // stripped from the link.
                if (encryptedAccountId != null) {
                    link.params[DeepLinkParam.EncryptedAccountId] = encryptedAccountId
                    link.getLaunchOptions().add(DeepLinkOption.SwitchPersonContext)
                    scheme = Uri.parse(
                        scheme.toString().removeQueryParamFromUrl("eid")
                            .removeQueryParamFromUrl("action").removeQueryParamFromUrl("mode")
                    )
                }

                // merge the resolved URL's query parameters and any indexed parameters into the new link
                val deepLink = link.copyWithNewUrl(applyIndexedParams(scheme.rebuildPostLoginUriFor(url))
                    .toString())
                // This runs before the login screen opens. When not authenticated, deferUntilLogin
                // stores the link as pending for after login.
                executeDeepLink(context, deepLink)
                if (SessionContext.getAuthenticationStatus() == WPAPIAuthenticationStatus.NOT_AUTHENTICATED && !MyChartManager.isSelfSubmittedApp()) {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }
            }
        }

        private fun finishSplashActivity(context: Context?) {
            val activity = context as? Activity
            if (activity is SplashActivity) {
                activity.finish()
            }
        }


        /**
         * Turns indexed pairs into plain query parameters, starting at 1 and stopping at the first
         * index where either half is missing. For
         * "?paramName1=a&paramVal1=b&paramName2=c&paramVal2=d", the result carries a=b and c=d and
         * no indexed pairs. If only paramName3 and paramVal3 were present, nothing would change.
         */
        private fun applyIndexedParams(scheme: Uri): Uri {
            var scheme = scheme
            var temp = scheme.toString()
            // Lookups read the input Uri, not the rebuilt string, so added parameters never extend
            // the index.
            var paramName = scheme.getQueryParameter("paramName" + 1)
            var paramValue = scheme.getQueryParameter("paramVal" + 1)
            var i = 1 //Indexed params start at 1
            while (paramName != null && paramValue != null) {
                temp = WebUtil.addQueryParamToUrl(temp, paramName, paramValue)
                    .removeQueryParamFromUrl("paramName$i")
                    .removeQueryParamFromUrl("paramVal$i")
                i++
                paramName = scheme.getQueryParameter("paramName$i")
                paramValue = scheme.getQueryParameter("paramVal$i")
            }
            scheme = Uri.parse(temp)
            return scheme
        }

        // adds the query parameters of the resolved URL, minus the post-login and auth ones
        private fun Uri.rebuildPostLoginUriFor(url: HttpUrl): Uri {
            val filteredUri = Uri.parse(
                url.toString().removeQueryParamFromUrl("postloginmode")
                    .removeQueryParamFromUrl("postloginurl")
                    .removeQueryParamFromUrl("demogAuthToken")
                    .removeQueryParamFromUrl("demogAuthType")
                    .removeQueryParamFromUrl("redirecturl")
            )
            val builder = this.buildUpon()
            for (name in filteredUri.queryParameterNames) {
                builder.appendQueryParameter(name, filteredUri.getQueryParameter(name))
            }
            return builder.build()
        }

        /**
         * Creates the intent that opens the given feature type. Does no authentication or authorization checks.
         * @param context Any Context for System calls, preferably the current Activity
         * @param type The `BaseFeatureType` to open.
         * @param deepLink The deep link used as the basis for the action.
         * @return The intent, or null if the feature cannot be opened.
         */
        @JvmStatic
        fun createIntent(
            context: Context?,
            type: BaseFeatureType?,
            deepLink: DeepLink
        ): Intent? {
            if (type == null) {
                return null
            }
            // Returns null when the type is null or no activity intent exists for it.
            val baseActivity = ActivityItemView.createIntent(context, type, deepLink)
            return if (baseActivity != null) addDeepLinkExtras(
                deepLink,
                baseActivity,
                type,
                deepLink.parameterList
            ) else baseActivity
        }

        /**
         * Executes the specified deep link.
         * @param context Any Context for System calls, preferably the current Activity
         * @param urlString The URL/URI used to launch the app.
         * @param params The custom URL/URI parameters used on the URL if there are any.
         * @param options Controls how `urlString` is handled.
         * @return A result, which if it is `ExecutePendingUpdatedSecurity`, means the request has been temporarily suspended until the security update completes.
         */
        @JvmStatic
        fun executeDeepLink(
            context: Context,
            urlString: String?,
            params: Map<out DeepLinkParam?, Any?>?,
            options: Set<DeepLinkOption?>?
        ): WPAPIDeepLinkExecuteResult {
            return executeInternalDeepLink(context, DeepLink.createFromParts(urlString, params, options))
        }

        /**
         * Executes the specified deep link.
         * @param context Any Context for System calls, preferably the current Activity
         * @param urlString The URL/URI used to launch the app.
         * @param params The custom URL/URI parameters used on the URL if there are any.
         * @param options Controls how `urlString` is handled.
         * @param requestCode If not null, this code will be returned in onActivityResult() when the
         * activity exits.
         * @param showOn The fragment from which the activity is started for a result.
         * @return A result, which if it is `ExecutePendingUpdatedSecurity`, means the request has been temporarily suspended until the security update completes.
         */
        @JvmStatic
        fun executeDeepLinkForResult(
            context: Context,
            urlString: String?,
            params: Map<out DeepLinkParam?, Any?>?,
            options: Set<DeepLinkOption?>?,
            requestCode: Int?,
            showOn: Fragment?
        ): WPAPIDeepLinkExecuteResult {
            return executeDeepLinkForResult(
                context,
                DeepLink.createFromParts(urlString, params, options),
                requestCode,
                showOn
            )
        }

        /**
         * Executes the specified deep link.
         * @param context Any Context for System calls, preferably the current Activity
         * @param deepLink The deep link being executed
         * @return A result, which if it is `ExecutePendingUpdatedSecurity`, means the request has been temporarily suspended until the security update completes.
         */
        @JvmStatic
        fun executeInternalDeepLink(context: Context, deepLink: DeepLink?): WPAPIDeepLinkExecuteResult {
            return executeDeepLinkForResult(context, deepLink, null)
        }

        /**
         * Creates the intent that opens the feature of the given URL.
         * @param url The URL/URI of the deep link.
         * @param context Any Context for System calls
         * @return The intent, or null if it cannot be created.
         */
        @JvmStatic
        fun createIntentForUrl(url: String?, context: Context?): Intent? {
            return if (url != null && context != null) DeepLinkTypeResolver.createIntent(DeepLink(url), context) else null
        }

        /**
         * Same as [createIntentForUrl], under the name the library's screens call.
         */
        @JvmStatic
        fun createIntentFromUrl(url: String?, context: Context?): Intent? = createIntentForUrl(url, context)

        /**
         * Same as [accessResultForDeepLink], under the name the library's callers use.
         */
        @JvmStatic
        fun checkAccess(deepLinkUrl: String, currentPerson: IPEPerson): AccessResult =
            accessResultForDeepLink(deepLinkUrl, currentPerson)

        /** The manager for Java callers that reach the pending link's context through an instance. */
        @JvmField
        val instance = DeepLinkManager()

        /** [buildDeepLink], under the name the library's screens call. */
        @JvmStatic
        fun createDeepLink(scheme: String, feature: DeepLinkFeatureIdentifier, params: HashMap<String, String>?): DeepLink =
            buildDeepLink(scheme, feature, params)

        /** [executeDeepLinkForResult] for a link, with the fragment that gets the result. */
        @JvmStatic
        fun executeDeepLinkWithFragment(context: Context, deepLink: DeepLink?, requestCode: Int?, showOn: Fragment?): WPAPIDeepLinkExecuteResult =
            executeDeepLinkForResult(context, deepLink, requestCode, showOn)

        /** [executeDeepLink] for a URL with parameters. */
        @JvmStatic
        fun executeUrlWithParams(context: Context, urlString: String?, params: Map<out DeepLinkParam?, Any?>?): WPAPIDeepLinkExecuteResult =
            executeDeepLink(context, urlString, params, null)

        /** [executeDeepLink] for a URL with parameters and options. */
        @JvmStatic
        fun executeUrlWithParamsAndOptions(
            context: Context, urlString: String?, params: Map<out DeepLinkParam?, Any?>?, options: Set<DeepLinkOption?>?
        ): WPAPIDeepLinkExecuteResult = executeDeepLink(context, urlString, params, options)

        /** Same as [executeUrlWithParamsAndOptions]. */
        @JvmStatic
        fun executeUrlWithOptions(
            context: Context, urlString: String?, params: Map<out DeepLinkParam?, Any?>?, options: Set<DeepLinkOption?>?
        ): WPAPIDeepLinkExecuteResult = executeDeepLink(context, urlString, params, options)

        /** [executePendingDeepLink], under the name the login screens call. */
        @JvmStatic
        fun executeWithCallback(context: Context, callback: PushNotificationDeepLinkLoader.Callback?): WPAPIDeepLinkExecuteResult =
            executePendingDeepLink(context, callback)

        /** [executeInternalDeepLink], under the name background tasks call. */
        @JvmStatic
        fun openDeepLink(context: Context, deepLink: DeepLink?): WPAPIDeepLinkExecuteResult = executeInternalDeepLink(context, deepLink)

        /**
         * Executes the deep link of the URL; same as [executeDeepLink].
         */
        @JvmStatic
        fun execute(context: Context, urlString: String?): WPAPIDeepLinkExecuteResult = executeDeepLink(context, urlString)

        /**
         * Creates the intent that opens the feature of the given URL.
         * @param url The URL/URI of the deep link.
         * @param context Any Context for System calls
         * @param params The custom URL/URI parameters used on the URL if there are any.
         * @param options Controls how `url` is handled.
         * @return The intent, or null if it cannot be created.
         */
        @JvmStatic
        fun createIntentForUrl(
            url: String?,
            context: Context?,
            params: Map<out DeepLinkParam?, Any?>?,
            options: Set<DeepLinkOption?>?
        ): Intent? {
            return if (url != null && context != null) DeepLinkTypeResolver.createIntent(DeepLink.createFromParts(url, params, options), context) else null
        }

        // releases the execution lock and drops any link waiting for security
        private fun releaseLock(context: Context) {
            // Only the owning thread unlocks. A call from another thread, or with no lock held,
            // still clears the waiting link and the receiver below.
            if (lock.writeLock().isHeldByCurrentThread) {
                lock.writeLock().unlock()
                timer.cancel()
            }
            awaitingSecurityDeepLink = null
            if (executePendedReceiver != null) {
                unregisterExecutePendedReceiver(context)
            }
        }

        /**
         * Shares the companion monitor with the getter, so creating and clearing the receiver do
         * not interleave.
         */
        @JvmStatic
        @Synchronized
        fun unregisterExecutePendedReceiver(context: Context) {
            if (executePendedReceiver != null) {
                BroadcastManager.unregisterReceiver(context, executePendedReceiver)
                executePendedReceiver = null
            }
        }

        /**
         * Returns the parameters of the given deep link URL.
         * @param deepLinkUrl The URL of the deep link.
         * @return The parameters of the deep link.
         */
        @JvmStatic
        fun parseDeepLinkParams(
            deepLinkUrl: String
        ): Map<DeepLinkParam, Any> {
            return DeepLinkTypeResolver.parseParams(deepLinkUrl)
        }

        // #endregion

        /**
         * [isGenericJump] for a link: a link whose feature has no API identifier (a portal page
         * the app does not know) is a generic jump.
         */
        @JvmStatic
        fun isGenericJump(type: BaseFeatureType, deepLink: IWPDeepLink): Boolean {
            if (type !== BaseFeatureType.GENERIC_MO_JUMP) {
                return false
            }
            val identifier = try {
                deepLink.apiActivity
            } catch (e: UnsupportedOperationException) {
                return true
            }
            return isGenericJump(type, identifier)
        }

        @JvmStatic
        fun isGenericJump(type: BaseFeatureType, identifier: WPAPIActivityIdentifier): Boolean {
            // These activities are not treated as generic jumps.
            return (type === BaseFeatureType.GENERIC_MO_JUMP) &&
                    identifier.feature !== WPAPIActivityIdentifier.VideoVisitParticipants().feature &&
                    identifier.feature !== WPAPIActivityIdentifier.ReportViewer("").feature &&
                    identifier.feature !== WPAPIActivityIdentifier.LearnMore().feature &&
                    identifier.feature !== WPAPIActivityIdentifier.BedsideSelfServiceTabletCode().feature &&
                    identifier.feature !== WPAPIActivityIdentifier.Goals().feature &&
                    identifier.feature !== WPAPIActivityIdentifier.OrganDonor().feature
        }

        /**
         * @param deepLink The deep link URL to check
         * @return true if the given URL is a valid deep link
         */
        @JvmStatic
        fun isValidDeepLink(deepLink: String?): Boolean {
            return DeepLink(deepLink).isValidLink
        }

        @JvmStatic
        fun addDeepLinkExtras(
            myChartUrl: DeepLink,
            baseActivity: Intent,
            modifiedFeature: BaseFeatureType,
            parameters: ArrayList<Parameter>?
        ): Intent {
            var baseActivity = baseActivity
            // if this link is from a community segment, update the Linked Accounts page as opposed to the 'Add new' page
            if (myChartUrl.featureName.lowercase(Locale.US)
                    .contains(
                        DeepLinkFeatureIdentifier.COMMUNITY_MANAGE_LINKED.featureString,
                        false
                    )
            ) {
                baseActivity.putExtra("linkOrg", true)
                baseActivity.putExtra(
                    "communityUpdateContextURL",
                    IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT.value
                )
            }

            // since we don't have anywhere to go for a generic jump, go to the browser
            if (modifiedFeature === BaseFeatureType.GENERIC_MO_JUMP) {
                // withExtra returns the intent to use, so the variable is reassigned.
                baseActivity =
                    ComponentActivity.withExtra(
                        baseActivity,
                        "KEY_GENERIC_LINK",
                        myChartUrl.url
                    )
            }

            // This param doesn't care about the value. It is just used to check if H2G is supported
            if (modifiedFeature === BaseFeatureType.DRIVING_DIRECTIONS) {
                // Only the extra's presence is read, by the H2G check in launchFeature.
                baseActivity.putExtra("hasH2GSupported", true)
            }

            // openExternalPaymentWindow reads this back as "queryparameters". A null list stores a
            // null extra.
            baseActivity.putParcelableArrayListExtra(
                "queryparameters",
                parameters
            )
            return baseActivity
        }

        /**
         * @return true if there is a valid deep link waiting to be executed
         */
        @JvmStatic
        fun hasPendingDeepLink(): Boolean {
            return pendingDeepLink?.isValidLink ?: false
        }

        /**
         * Executes the pending deep link, passing the callback to its push notification loader.
         * @param context Any Context for System calls, preferably the current Activity
         * @param callback The callback for the push notification loader
         * @return The result of the execution.
         */
        @JvmStatic
        fun executePendingDeepLink(context: Context, callback: PushNotificationDeepLinkLoader.Callback?): WPAPIDeepLinkExecuteResult {
            if (!hasPendingDeepLink()) {
                return WPAPIDeepLinkExecuteResult.ExecuteFailedBadUrl
            }
            if (callback != null) {
                // The callback is attached only when the pending link's DataLoader is a
                // PushNotificationDeepLinkLoader; other loaders are left alone.
                if (pendingDeepLink?.params?.get(DeepLinkParam.DataLoader) != null) {
                    if (pendingDeepLink?.params?.get(DeepLinkParam.DataLoader) is PushNotificationDeepLinkLoader) {
                        val loader = pendingDeepLink?.params?.get(DeepLinkParam.DataLoader) as PushNotificationDeepLinkLoader?
                        loader?.setCallback(callback)
                    }
                }
            }
            // The link goes through full execution again, so the pending field may be cleared or
            // replaced.
            return executeInternalDeepLink(context, pendingDeepLink)
        }

        /**
         * @return The parameters of the pending deep link, or an empty map.
         */
        @JvmStatic
        fun getPendingDeepLinkParams(): Map<DeepLinkParam, Any> {
            // Unlike getPendingDeepLink, this leaves the pending link in place.
            val link = pendingDeepLink ?: return HashMap()
            return if (TextUtil.isNullOrEmpty(link.url)) HashMap() else parseDeepLinkParams(link.url)
        }

        @JvmStatic
        fun executeActivity(context: Context, activityIdentifier: WPAPIActivityIdentifier): WPAPIDeepLinkExecuteResult {
            return executeActivityWithParameters(context, activityIdentifier)
        }

        /**
         * Default maps and sets are created fresh for each call.
         */
        @JvmStatic
        fun executeActivityWithParameters(
            context: Context,
            activityIdentifier: WPAPIActivityIdentifier,
            params: Map<DeepLinkParam, Any>? = EnumMap<DeepLinkParam, Any>(DeepLinkParam::class.java),
            options: Set<DeepLinkOption>? = HashSet<DeepLinkOption>()
        ): WPAPIDeepLinkExecuteResult {
            return executeDeepLink(context, activityIdentifier.deepLinkUrl(), params, options)
        }

        @JvmStatic
        fun executeApiDeepLink(context: Context, deepLink: IWPDeepLink): WPAPIDeepLinkExecuteResult {
            // AwaitSecurity is added to the caller's own option set.
            if (deepLink is IDeepLink) {
                deepLink.getLaunchOptions().add(DeepLinkOption.AwaitSecurity)
                return executeDeepLink(context, deepLink as IDeepLink)
            }

            val options: MutableSet<DeepLinkOption> = HashSet()
            for (option in deepLink.getOptions()) {
                // Options are mapped by name, and a name with no DeepLinkOption constant makes
                // valueOf throw.
                options.add(DeepLinkOption.valueOf(option.name))
            }

            options.add(DeepLinkOption.FromFeatureAndCodeModule)
            options.add(DeepLinkOption.AwaitSecurity)
            return executeDeepLinkWithOptions(context, deepLink.url, options)
        }

        @JvmStatic
        fun executeDeepLink(context: Context, urlString: String?): WPAPIDeepLinkExecuteResult {
            return executeDeepLink(context, urlString, EnumMap<DeepLinkParam, Any>(DeepLinkParam::class.java), HashSet<DeepLinkOption>())
        }

        @JvmStatic
        fun executeDeepLink(context: Context, urlString: String?, params: Map<DeepLinkParam, Any>?): WPAPIDeepLinkExecuteResult {
            return executeDeepLink(context, urlString, params, HashSet<DeepLinkOption>())
        }

        @JvmStatic
        fun executeDeepLinkWithOptions(context: Context, urlString: String?, options: Set<DeepLinkOption>?): WPAPIDeepLinkExecuteResult {
            return executeDeepLink(context, urlString, EnumMap<DeepLinkParam, Any>(DeepLinkParam::class.java), options)
        }

        /** [buildDeepLinkUrl] with parameters of any value type, under the names the screens call. */
        @JvmStatic
        fun buildUrl(scheme: String, feature: DeepLinkFeatureIdentifier, params: Map<String, *>?): String =
            buildDeepLinkUrl(scheme, feature, params?.let { p -> HashMap(p.mapValues { it.value?.toString() ?: "" }) })

        @JvmStatic
        fun buildUrlFromFeature(scheme: String, feature: DeepLinkFeatureIdentifier, params: Map<String, *>?): String =
            buildUrl(scheme, feature, params)

        /** [executeDeepLink] for a URL, under the names the screens call. */
        @JvmStatic
        fun executeUrl(context: Context, url: String?): WPAPIDeepLinkExecuteResult = executeDeepLink(context, url)

        @JvmStatic
        fun launchUrl(context: Context, url: String?): WPAPIDeepLinkExecuteResult = executeDeepLink(context, url)

        @JvmStatic
        fun launchDeepLink(context: Context, deepLink: DeepLink): WPAPIDeepLinkExecuteResult = executeDeepLink(context, deepLink)
    }
}
