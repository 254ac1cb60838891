/*
 * Runs the pre-login splash screen: it shows a layout, schedules a delayed hand-off to the login
 * screen, and meanwhile tries to execute any deep link that opened the app. Shared flags can stop
 * that hand-off. A deep link that succeeded or hit the H2G-unsupported alert sets
 * launchedFromDeepLink, and any activity started through this one sets startedActivity; either
 * keeps the delayed call from opening login. A saved bundle flag stops a recreated instance from
 * scheduling the launch again. When the activity was only brought to the front of an existing
 * task, several paths finish it instead of leaving the splash up.
 */
package epic.mychart.android.library.prelogin

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.brivitra.patientengagement.authentication.login.activities.LoginActivity
import com.brivitra.patientengagement.authentication.login.utilities.PreloginDeeplinkManager
import com.brivitra.patientengagement.core.component.util.getApplicationApi
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam

import epic.mychart.android.library.R
import epic.mychart.android.library.api.classes.WPAPIUserManager
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.deeplink.OrgMismatchAlertProvider
import epic.mychart.android.library.dialogs.DialogUtil
import epic.mychart.android.library.general.DeepLink
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.healthlinks.GoogleFitSyncScheduler

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Contains the splash screen and relevant logic before the user logs in.
 *
 */
open class SplashActivity : PreLoginMyChartActivity() {
    /**
     * Armed by the first launchLoginIfNeeded call; getAndSet returns true only from the second
     * call on, which is the delayed one.
     */
    protected val loginLaunched = AtomicBoolean(false)
    /**
     * Feature names of links that PreloginDeeplinkManager handles instead of DeepLinkManager; they
     * are compared ignoring case.
     */
    protected val deepLinkFeatures = listOf(
        DeepLinkFeatureIdentifier.ORG_SELECT.featureString,
        DeepLinkFeatureIdentifier.TOKEN_LOGIN.featureString
    )

    /**
     * Set when a deep link ran or showed its unsupported alert; while it is true, the delayed call
     * does not open login.
     */
    protected var launchedFromDeepLink: Boolean = false

    /**
     * Flag set to true if we start a different Activity from Splash. Used by `launchLoginIfNeeded()`
     * to avoid launching the Login screen once another Activity has been started.
     */
    private var startedActivity = false

    /**
     * Flag set to true after the delayed launch of the next Activity has been scheduled, so that it
     * is not scheduled again when the Activity is recreated.
     */
    private var intentLoopStarted = false

    /**
     * Handler holding the delayed launch of the next Activity.
     */
    private var handler: Handler? = null

    /**
     * Finish activity if it was brought to the front of an existing task.
     */
    private fun finishIfReorderedToFront() {
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish()
        }
    }

    /**
     * @return true if the user is authenticated; else, false
     */
    private val isAuthenticated: Boolean
        get() = WPAPIUserManager.getAuthenticationStatus() !=
                WPAPIAuthenticationStatus.NOT_AUTHENTICATED

    /**
     * Finish activity if it reached Splash via BROUGHT_TO_FRONT, unless it carries a link and the user is authenticated.
     */
    private fun finishIfNotAuthenticated() {
        val reOrderToFront = (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0
        val linkedWithAuth = intent.data != null && isAuthenticated
        if (reOrderToFront && !linkedWithAuth) {
            finish()
        }
    }

    private fun launchLoginIfNeeded() {
        if (startedActivity) {
            // Another activity was already started from here, so only markLoaded runs and login is
            // not opened.
            markLoaded()
        } else if (!isAuthenticated && !launchedFromDeepLink && loginLaunched.getAndSet(true)) {
            // The first call only sets the flag, so the launch happens on the delayed call after the splash delay
            markLoaded()
            var intent: Intent
            // Self-submitted apps start from MyChartManager's launch intent; otherwise the
            // library's LoginActivity opens.
            if (MyChartManager.isSelfSubmittedApp() && applicationContext != null) {
                intent = MyChartManager.getLaunchIntent(applicationContext)
            } else {
                intent = Intent(this, LoginActivity::class.java)
            }

            // Goes through the override below, so startedActivity becomes true and later calls
            // stop at the first branch.
            startActivity(intent)
        }
    }

    /**
     * Execute a deep link if one exists.
     */
    private fun handleDeepLink() {
        val intent = getIntent() ?: return
        val url = intent.data ?: return

        // Only ACTION_VIEW intents with data count as links; anything else leaves the scheduled
        // login hand-off alone.
        val isViewIntent = intent.action == Intent.ACTION_VIEW
        if (!isViewIntent) return

        val deepLink = DeepLink(url.toString())
        val isInternalLink = deepLinkFeatures.any { it.equals(deepLink.featureName, ignoreCase = true) }
        // Org selection and token login links skip the option setup below and go straight to the
        // pre-login manager.
        if (isInternalLink) {
            PreloginDeeplinkManager.handleDeeplink(this, null, deepLink)
            markLoaded()
            finishIfReorderedToFront()
            return
        }

        // These options apply to every external link passed to DeepLinkManager;
        // SwitchPersonContext is added only while no user is signed in.
        deepLink.getLaunchOptions().add(DeepLinkOption.PreventSwitchOrgsOnLoginPage)
        deepLink.getLaunchOptions().add(DeepLinkOption.SuppressH2GUnsupportedAlert)
        deepLink.getLaunchOptions().add(DeepLinkOption.ExternalDeepLink)
        deepLink.getLaunchOptions().add(DeepLinkOption.AwaitSecurity)
        if (!this.isAuthenticated) {
            deepLink.getLaunchOptions().add(DeepLinkOption.SwitchPersonContext)
        }

        var alertShown = false
        val linkOrgId = deepLink.orgId
        // A link that names an org asks for a mismatch alert; the provider's first callback
        // records that the alert appeared, and the second finishes a reordered activity.
        if (linkOrgId != null) { // link names an org
            deepLink.getLaunchOptions().add(DeepLinkOption.ShowAlertForMismatchedOrg)
            deepLink.params.put(DeepLinkParam.AlertProvider, OrgMismatchAlertProvider(
                linkOrgId,
                { alertShown = true },
                { finishIfReorderedToFront() }
            ))
        } else { // link names no org
            // For a link with no org, the branded app's org ID is attached when
            // resolveBrandedOrgId finds one.
            resolveBrandedOrgId(this, deepLink)?.let {
                deepLink.params.put(DeepLinkParam.OrgId, it)
            }
        }

        // alertShown is a captured local, so the check below sees only a callback that ran before
        // this call returned.
        val deepLinkExecuteResult = DeepLinkManager.Companion.executeDeepLink(this, deepLink)
        when (deepLinkExecuteResult) {
            // Setting launchedFromDeepLink blocks the delayed login; dropping the suppress option
            // lets the alert show, and closing it finishes the splash.
            WPAPIDeepLinkExecuteResult.ExecuteFailedH2GUnsupported -> {
                launchedFromDeepLink = true
                deepLink.getLaunchOptions().remove(DeepLinkOption.SuppressH2GUnsupportedAlert)
                DeepLinkManager.Companion.showH2GUnsupportedAlert(this, deepLink,
                    object : DialogUtil.DialogDismissListener {
                        override fun onClick(
                            dialogInterface: DialogInterface,
                            i: Int
                        ) {
                        }

                        override fun onDismiss(dialogInterface: DialogInterface) {
                            finish()
                        }
                    })
            }

            else -> {
                // Only success marks the link as the launch path; other failures leave the delayed
                // login in place.
                if (deepLinkExecuteResult == WPAPIDeepLinkExecuteResult.ExecuteSuccess) {
                    launchedFromDeepLink = true
                    markLoaded()
                }

                // Universal links and shown mismatch alerts keep the activity open; other outcomes
                // finish it only if it was reordered to the front.
                if (!alertShown && !deepLink.isUniversalLink()) {
                    finishIfReorderedToFront()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The restored flag tells a recreated instance that the delayed launch was already
        // scheduled.
        intentLoopStarted = savedInstanceState?.getBoolean(INTENT_LOOP_STARTED_KEY) ?: false
        setContentView(R.layout.wp_splash)
        // May finish at once; the isFinishing check below then skips scheduling, but the deep link
        // and sync steps still run.
        finishIfNotAuthenticated()
        if (!isFinishing && !intentLoopStarted) {
            val splashDelay = resources.getInteger(R.integer.wp_splash_delay_millis).toLong()
            handler = Handler(Looper.getMainLooper())
            // Posted to the main looper, so the delayed call cannot run before onCreate returns;
            // by then handleDeepLink has had its chance to set launchedFromDeepLink or start
            // another activity.
            handler?.postDelayed({ this.launchLoginIfNeeded() }, splashDelay)
            launchLoginIfNeeded()
            intentLoopStarted = true
        }
        handleDeepLink()

        // Runs on every creation, whether or not the activity is finishing.
        GoogleFitSyncScheduler(this).syncHealthConnectData(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            // The pending launch is dropped only when the activity is really finishing; on
            // recreation it stays posted, and the restored flag stops a second one.
            handler?.removeCallbacksAndMessages(null)
        }
    }

    override fun onSetupViews(savedInstanceState: Bundle?) {
    }

    override fun onPreLoad() {
    }

    override fun isSplashEnabled(): Boolean {
        return true
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun onLoadFinished() {
    }

    override fun onPostLoad() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so the loop flag survives recreation of the activity.
        outState.putBoolean(INTENT_LOOP_STARTED_KEY, intentLoopStarted)
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
    }

    override fun getLoadingState(): Any? {
        return null
    }

    override fun isValidData(data: Any?): Boolean {
        return false
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        this.startedActivity = true
    }

    companion object {
        /**
         * Bundle key under which `intentLoopStarted` is saved.
         */
        private const val INTENT_LOOP_STARTED_KEY = "epic.mychart.android.library.prelogin.SplashActivity#INTENT_LOOP_STARTED_KEY"

        /**
         * @return the branded app's org ID for a link without org, or null if it does not apply
         */
        private fun resolveBrandedOrgId(context: Context, deepLink: DeepLink): String? {
            // A link with its own org, or a universal link, gets no branded org.
            if (deepLink.orgId != null) {
                return null
            }

            if (deepLink.isUniversalLink()) {
                return null
            }

            val applicationComponentAPI = getApplicationApi()
            // The branded org ID is returned only when isEpicSubmittedApp is true and the user is
            // not fully authenticated; every other case yields null.
            if (applicationComponentAPI != null && applicationComponentAPI.isEpicSubmittedApp()) {
                if (getApplicationApi()?.isFullyAuthenticated() == true) {
                    return null
                }

                val brandedOrgId = getApplicationApi()?.getBrandedAppOrgId(context)
                if (brandedOrgId != null) {
                    return brandedOrgId
                }
            }

            return null
        }
    }
}
