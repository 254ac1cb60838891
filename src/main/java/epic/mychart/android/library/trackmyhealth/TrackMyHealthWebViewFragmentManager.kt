/*
 * Manager for the health tracking web view. Its companion builds the devicePlatform and
 * healthConnectAvailable parameters from the resolved external source and the Health Connect
 * setting. On the app-foregrounded broadcast it reloads the connection details page. It launches
 * Health Connect onboarding deep links for a result, so the outcome reaches the fragment's
 * onActivityResult, and it starts the fragment's account status check at each page start while the
 * health links feature is enabled.
 */
package epic.mychart.android.library.trackmyhealth

import android.content.Context
import com.brivitra.patientengagement.core.deeplink.IDeepLink
import com.brivitra.patientengagement.core.model.PEOrganizationInfo
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import com.brivitra.patientengagement.core.mychartweb.Parameter
import com.brivitra.patientengagement.core.utilities.guard
import epic.mychart.android.library.general.DeepLink
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.healthlinks.HealthConnectUtils
import epic.mychart.android.library.springboard.BaseFeatureType

class TrackMyHealthWebViewFragmentManager : MyChartWebViewFragmentManager() {

    companion object {
        @JvmStatic
        fun createParameters(context: Context): List<Parameter> {
            val externalSource = HealthConnectUtils.resolveExternalSource(context)
            return listOf(
                Parameter(
                    "devicePlatform",
                    externalSource.value.toString()
                ),
                Parameter(
                    "healthConnectAvailable",
                    HealthConnectUtils.isHealthConnectEnabled(context).toString()
                )
            )
        }
    }

    override fun getBroadcastActionsToReceive(): List<String>? {
        return listOf("com.brivitra.patientengagement.application.broadcast.IApplicationComponentAPI#ACTION_APP_FOREGROUNDED")
    }

    override fun onBroadcastReceived(fragment: MyChartWebViewFragment, action: String?) {
        guard("com.brivitra.patientengagement.application.broadcast.IApplicationComponentAPI#ACTION_APP_FOREGROUNDED" == action)?.let { return }
        // A null URL gives an empty path, which matches nothing; the check ignores case.
        val currentUrl = fragment.currentUrl?.path.orEmpty()
        if (currentUrl.contains("app/track-my-health/connection-details", true)) {
            // Refresh the connection details page each time the app comes to the foreground
            fragment.reload()
        }
    }

    override fun onEpicHttpRequest(
        fragment: MyChartWebViewFragment,
        deepLink: IDeepLink,
        info: PEOrganizationInfo?
    ) {
        // Without an attached context the request is dropped entirely, including the base
        // handling.
        val context = fragment.context ?: return
        // Only a DeepLink whose feature is HEALTH_CONNECT_ONBOARDING is launched for a result,
        // with this fragment as receiver and the code the fragment checks in onActivityResult; all
        // other links get the base handling.
        if ((deepLink as? DeepLink)?.featureType == BaseFeatureType.HEALTH_CONNECT_ONBOARDING) {
            DeepLinkManager.executeDeepLinkForResult(
                context,
                deepLink as DeepLink,
                9791,
                fragment
            )
            return
        }

        return super.onEpicHttpRequest(fragment, deepLink, info)
    }

    override fun onPageStarted(fragment: MyChartWebViewFragment, url: String) {
        super.onPageStarted(fragment, url)
        // The safe cast skips other fragment types. Once hasAccountInfo is true, later page starts
        // return early in loadConnectionStatus.
        if (BaseFeatureType.HEALTH_LINKS.isFeatureEnabled()) {
            (fragment as? TrackMyHealthWebViewFragment)?.loadConnectionStatus()
        }
    }
}
