/*
 * Web view fragment that, once a page starts loading, checks the linked external health data
 * account and then either starts Health Connect onboarding or offers a relink dialog. onCreate
 * registers the devicePlatform receiver, builds the sync scheduler and permission launcher,
 * resolves the source and seeds hasAccountInfo from cached info. loadConnectionStatus, which the
 * manager calls on page start, requests account info for the source. When the source is GOOGLE_FIT
 * and Health Connect is enabled, it also requests Health Connect info. Both callbacks lead into
 * checkAccountStatus, which goes on only when hasAccountInfo and isLinkingAllowed are both true.
 * The onboarding result comes back through onActivityResult.
 */
package epic.mychart.android.library.trackmyhealth

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.health.connect.client.PermissionController
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.core.utilities.broadcast.intentFilterOf
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.dialogs.DialogUtil
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.healthlinks.ExternalAccountInfo
import epic.mychart.android.library.healthlinks.FlowsheetExternalAccounts
import epic.mychart.android.library.healthlinks.GoogleFitSyncScheduler
import epic.mychart.android.library.healthlinks.HealthConnectUtils
import epic.mychart.android.library.healthlinks.HealthLinksActivity.SourceWorkflow
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource.GOOGLE_FIT
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource.HEALTH_CONNECT
import epic.mychart.android.library.utilities.PreferenceUtils

class TrackMyHealthWebViewFragment : MyChartWebViewFragment() {
    /**
     * True once account info has loaded or was found cached in onCreate; while true,
     * loadConnectionStatus makes no new request.
     */
    private var hasAccountInfo = false
    /**
     * Serves as a gate rather than a setting: cleared while the Health Connect lookup is pending
     * and set again when that lookup ends, so checkAccountStatus waits for both lookups.
     */
    private var isLinkingAllowed = true
    private lateinit var source: FlowsheetReadingExternalSource
    /**
     * Set just before the receiver loads a rewritten URL, so the next onPageFinished clears the
     * back history once and then resets the flag.
     */
    private var clearHistoryPending = false
    private lateinit var jobScheduler: GoogleFitSyncScheduler
    /**
     * Registered in onCreate with the Health Connect permission contract, with results going to
     * jobScheduler.permissionsResultCallback; it is handed to promptForNewRows.
     */
    private lateinit var launcher: ActivityResultLauncher<Set<String>>

    companion object {
        /**
         * Create a [TrackMyHealthWebViewFragment] managed by a [TrackMyHealthWebViewFragmentManager].
         *
         * @param args Web view args to partially populate the fragment with.
         *
         * @return A fully populated [TrackMyHealthWebViewFragment] instance.
         */
        @JvmStatic
        fun newInstance(
            args: MyChartWebArgs?,
            title: String?,
            buttonStyle: MyChartWebViewFragment.ButtonStyle,
            isRefreshEnabled: Boolean,
            isManipulatingBackStack: Boolean
        ): TrackMyHealthWebViewFragment {
            val webViewFragment = TrackMyHealthWebViewFragment()
            var arguments = Bundle()
            arguments.putParcelable("MyChartWebViewFragment.KEY_WEBVIEW_ARGS", args)
            val manager = TrackMyHealthWebViewFragmentManager()
            addBasePropertiesToBundle(
                arguments,
                manager,
                title,
                buttonStyle,
                isRefreshEnabled,
                isManipulatingBackStack
            )
            webViewFragment.arguments = arguments
            // The manager is assigned directly as well as passed to addBasePropertiesToBundle, so
            // the new fragment starts with the manager whose onPageStarted calls
            // loadConnectionStatus.
            webViewFragment._manager = manager

            return webViewFragment
        }
    }

    /**
     * Errors are ignored, so hasAccountInfo stays false and the next page start requests the info
     * again.
     */
    private val linksLoadedListener = object : FlowsheetExternalAccounts.ExternalAccountInfoCallback {
        override fun onLoaded() {
            hasAccountInfo = true
            checkAccountStatus()
        }

        override fun onError(error: ServiceError) {}
    }

    private val healthConnectLoadedListener = object : FlowsheetExternalAccounts.ExternalAccountInfoCallback {
        override fun onLoaded() {
            isLinkingAllowed = true
            checkAccountStatus()
        }

        // An error counts as completion. This lookup only holds back checkAccountStatus, and a
        // failure must still reopen isLinkingAllowed or the check would never run.
        override fun onError(error: ServiceError) = onLoaded()
    }

    // Reloads the current page with an updated devicePlatform query parameter
    private val devicePlatformReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {

            // Does nothing when no URL is loaded. The broadcast's devicePlatform extra wins, and
            // without it the current source's value is used.
            _webView?.url?.let { url ->
                val pf = intent?.getStringExtra("devicePlatform") ?: source.value.toString()
                // The page reloads only when the helper returns a URL; a null result leaves the
                // page and the flag untouched.
                WebUtil.addOrUpdateQueryParamInUrl(url, "devicePlatform", pf)?.let {
                    clearHistoryPending = true
                    _webView?.loadUrl(it)
                }
            }
        }
    }

    fun loadConnectionStatus() {
        // Already checked for account info
        if (hasAccountInfo)
            return

        val accountId = jobScheduler.linkedId

        FlowsheetExternalAccounts.loadExternalAccountInfo(accountId, source, linksLoadedListener)
        // Example: with GOOGLE_FIT as the source and Health Connect enabled, two lookups run.
        // isLinkingAllowed is false, so the first callback's checkAccountStatus returns, and only
        // the second one gets through.
        if (source == GOOGLE_FIT && HealthConnectUtils.isHealthConnectEnabled(context)) {
            isLinkingAllowed = false
            FlowsheetExternalAccounts.loadExternalAccountInfo("", HEALTH_CONNECT, healthConnectLoadedListener)
        }
    }

    private fun checkAccountStatus() {
        if (!hasAccountInfo || !isLinkingAllowed)
            return

        // Even with hasAccountInfo true, no cached info for the source ends the check quietly.
        val info = ExternalAccountInfo.getInstanceForSource(source) ?: return

        // These two calls run before any early return below, so they happen whenever info exists,
        // whether or not linking is allowed.
        jobScheduler.removeLinkedDevice(info)
        jobScheduler.promptForNewRows(info, this, launcher)

        // Nothing more to do if linking is not allowed
        if (!info.isLinkingAllowed) {
            return
        }

        // If a Google Fit account is already linked, check whether Health Connect
        // is available to prompt for onboarding.
        if (info.source == GOOGLE_FIT && (jobScheduler.isLinkedToCurrentAccount || jobScheduler.isSyncedFor(source))) {
            val healthConnectInfo = ExternalAccountInfo.getInstanceForSource(HEALTH_CONNECT)
            if (healthConnectInfo?.isLinkingAllowed == true && HealthConnectUtils.shouldShowOnboarding(context)) {
                val deepLink = DeepLinkManager.buildDeepLink(
                    "epichttp://",
                    DeepLinkFeatureIdentifier.HEALTH_CONNECT_ONBOARDING,
                    null
                )
                manager?.onEpicHttpRequest(this, deepLink, organization)
                return
            }
        }

        // No need to prompt to reconnect or link user if never linked any accounts before
        return showReconnectDialog()
    }

    private fun showReconnectDialog() {
        // The dialog appears only when the scheduler reports a sync for the current source;
        // otherwise nothing is shown.
        if (jobScheduler.isSyncedFor(source)) {
            val listener = object : DialogUtil.DialogButtonListener {

                override fun onPositiveClick(dialog: DialogInterface, which: Int) {
                    // Stores the linked user key for the current source, then reloads so the page
                    // reflects the new link.
                    PreferenceUtils.setLinkedUserKey(TrackMyHealthUtils.getLinkedUserKey(source))
                    webView?.reload()
                }

                override fun onNegativeClick(dialog: DialogInterface, which: Int) {
                    // Declining opens health links in the disconnect workflow instead.
                    launchHealthLinksDeepLink(SourceWorkflow.JOB_SCHEDULER_DISCONNECT)
                }

                override fun onDismiss(dialog: DialogInterface) = Unit
            }

            TrackMyHealthUtils.showRelinkDialog(context, source, listener)
        }
    }

    private fun launchHealthLinksDeepLink(sourceWorkflow: SourceWorkflow) {
        val params = hashMapOf("sourceWorkflow" to sourceWorkflow.value)
        val deepLink = DeepLinkManager.buildDeepLink(
            "epichttp://",
            DeepLinkFeatureIdentifier.HEALTH_LINKS,
            params
        )
        manager?.onEpicHttpRequest(this, deepLink, organization)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This matches the request code the manager passes when it launches the onboarding deep
        // link for a result.
        if (requestCode == 9791) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, switch the source to Health Connect and launch the health links
                // onboarding workflow
                source = HEALTH_CONNECT
                launchHealthLinksDeepLink(SourceWorkflow.HEALTH_CONNECT_ONBOARDING)
            } else {
                // Declined or cancelled onboarding keeps the old source and falls back to the
                // relink dialog.
                showReconnectDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lateinit fields are set only inside this block, so they stay unset if no context is
        // available here; later methods read them without checking.
        context?.run {
            BroadcastManager.registerLocalReceiver(
                this,
                devicePlatformReceiver,
                intentFilterOf("UPDATE_DEVICE_PLATFORM")
            )

            jobScheduler = GoogleFitSyncScheduler(this)
            // Registered in onCreate because the Activity Result API requires launchers to be
            // registered before the fragment is started.
            launcher = registerForActivityResult(
                PermissionController.createRequestPermissionResultContract(),
                jobScheduler.permissionsResultCallback
            )

            source = HealthConnectUtils.resolveExternalSource(this, jobScheduler)
            // Cached info counts as already loaded, so loadConnectionStatus will skip its lookup.
            hasAccountInfo = ExternalAccountInfo.getInstanceForSource(source) != null
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        context?.let { BroadcastManager.unregisterReceiver(it, devicePlatformReceiver) }
        super.onDestroy()
    }

    /**
     * The base handling runs first; history is then cleared at most once per rewritten-URL load.
     */
    override fun onPageFinished(url: String?) = super.onPageFinished(url).also {
        if (clearHistoryPending) {
            webView?.clearHistory()
            clearHistoryPending = false
        }
    }
}
