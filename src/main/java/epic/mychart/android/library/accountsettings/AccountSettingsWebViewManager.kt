package epic.mychart.android.library.accountsettings

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import com.brivitra.patientengagement.core.mychartweb.WebViewUtil
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager

/**
 * An object for handling WebView events on the Updated Account Settings Page.
 */
class AccountSettingsWebViewManager : MyChartWebViewFragmentManager() {
    /**
     * onDetach is responsible for requesting an account settings refresh and reloading any
     * page contents when we navigate out of the WebviewFragment.
     * 
     * @param webViewFragment The MyChartWebViewFragment that will be modified.
     */
    override fun onDetach(webViewFragment : MyChartWebViewFragment) {
        // With no context, the refresh broadcast and the WebView reload are both skipped, but
        // super.onDetach still runs.
        webViewFragment.context?.let {
            // This local broadcast reaches only receivers in this process that are registered for
            // this exact action string.
            BroadcastManager.sendLocalBroadcast(
                    it,
                    "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_REFRESH_ACCOUNT_SETTINGS"
            )

            // Reload WebView Contents
            WebViewUtil.reloadWebViews(it)
        }
        // Runs after the refresh request and the reload, so both happen before the base detach
        // handling.
        super.onDetach(webViewFragment)
    }

}
