/*
 * Customizes the shared web view for the eVisit workflow. Before the view closes, it runs the
 * page's before-unload JavaScript and only then lets the base class close it. It intercepts page
 * loads that signal a finished visit or a redirect to eCheckIn, the visits list or visit details,
 * and turns them into app deep links or toasts before logging out and closing. createIntent builds
 * the web args from the current provider and session state and wraps the fragment in a
 * ComponentActivity intent.
 */
package epic.mychart.android.library.evisit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import com.brivitra.patientengagement.core.model.PEOrganizationInfo
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import com.brivitra.patientengagement.core.session.ContextProvider
import epic.mychart.android.library.R
import epic.mychart.android.library.appointments.DeepLinkParamsBuilder
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.general.CustomStrings
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.springboard.BaseFeatureType
import epic.mychart.android.library.utilities.TextUtil

class EVisitWebViewFragmentManager : MyChartWebViewFragmentManager() {

    /**
     * Runs the eVisit before-unload handler, then closes the web view.
     */
    override fun onWebViewWillClose(
        fragment: MyChartWebViewFragment,
        listener: MyChartWebViewFragment.OnAsyncActionCompleteListener<Void>?
    ) {
        // The base close runs inside the JavaScript completion callback, so the view stays open
        // until the script has finished.
        fragment.runJavascript("\$\$WP.EVisit.EVisitWorkflowController.triggerBeforeUnload()") {
            super.onWebViewWillClose(fragment, listener)
        }
    }

    /**
     * Returning true means this manager handled the load and the web view was closed. Any other
     * URL, including a null one, goes to the base class.
     */
    override fun shouldOverrideAllowedPageLoad(
        fragment: MyChartWebViewFragment,
        url: Uri?,
        isFinalUrl: Boolean
    ): Boolean {
        // Check for status=finished query param
        val status = url?.getQueryParameter("status")
        // A null status, from a missing parameter or a null URL, compares false here.
        if (status.equals("finished")) {
            Toast.makeText(
                fragment.context,
                R.string.wp_appointment_evisit_submitted,
                Toast.LENGTH_SHORT
            ).show()
            fragment.logoutAndClose()
            return true
        }

        // The checks below run on the lowercased URL in this order, so a URL that contains both
        // "echeckin" and "visitdetails" opens eCheckIn.
        val urlString = url?.toString()?.lowercase()
        val redirectToEcheckin = urlString?.contains("echeckin") ?: false
        val redirectToVisitsList = urlString?.contains("visitslist") ?: false
        val redirectToVisitDetails = urlString?.contains("visitdetails") ?: false
        // The csn parameter is read from the original URI, and an empty string stands in when it
        // is missing.
        val ecsn = url?.getQueryParameter("csn") ?: ""
        if (redirectToEcheckin) {
            val deepLinkParams =
                DeepLinkParamsBuilder.buildParams(ecsn, true, null, true, false)
            DeepLinkManager.executeDeepLink(
                fragment.requireContext(),
                DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.ECHECKIN, deepLinkParams)
            )
            fragment.logoutAndClose()
            return true
        } else if (redirectToVisitsList) {
            DeepLinkManager.executeDeepLink(
                fragment.requireContext(),
                DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.VISITS, null)
            )
            fragment.logoutAndClose()
            return true
        } else if (redirectToVisitDetails) {
            // For example, a URL ending in "/VisitDetails?csn=42" lowercases to contain
            // "visitdetails" and opens the future-appointment link with ecsn=42. Without a csn, a
            // long toast naming the eVisit title is shown instead.
            if (!TextUtil.isEmpty(ecsn)) {
                val deepLinkParams: MutableMap<String, String> =
                    HashMap()
                deepLinkParams["ecsn"] = ecsn
                DeepLinkManager.executeDeepLink(
                    fragment.requireContext(),
                    DeepLinkManager.buildDeepLinkUrl(
                        "epichttp://",
                        DeepLinkFeatureIdentifier.FUTURE_APPOINTMENT,
                        HashMap(deepLinkParams)
                    )
                )
            } else {
                Toast.makeText(
                    fragment.context, fragment.context?.getString(R.string.wp_cross_deployment_evisit_toast,
                        CustomStrings.getString(fragment.requireContext(), CustomStrings.StringType.EVISIT_TITLE)), Toast.LENGTH_LONG
                ).show()
            }
            // Every redirect branch ends with logout and close, whether or not a link was
            // launched.
            fragment.logoutAndClose()
            return true
        }
        return super.shouldOverrideAllowedPageLoad(fragment, url, isFinalUrl)
    }

    companion object {
        /**
         * Gets an Intent that can be used to load the eVisit web application.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return buildIntent(context)
        }

        /**
         * Builds a component activity intent with the evisit context
         * @param context - Context to be used to build the intent
         * @return Intent
         */
        private fun buildIntent(context: Context): Intent {
            // Requires the provider to hold a context with an organization and at least one user.
            // A missing value makes the non-null assertions throw, and an empty user list makes
            // the index throw.
            val myChartWebArgs = MyChartWebArgs(
                ContextProvider.get().getContext(
                    ContextProvider.get().context!!.organization!!,
                    ContextProvider.get().context!!.users!![0]
                )!!,
                ContextProvider.get().getContext(
                    WebServer.currentServer,
                    SessionContext.loggedInUserHolder.getCurrentPerson(),
                    SessionContext.loggedInUserHolder.getLoggedInPatient()
                ),
                "evisit",
                null,
                PEOrganizationInfo()
            )
            // The fragment gets a new instance of this manager, so the eVisit overrides apply to
            // the page it loads.
            return ComponentActivity.makeIntent(context,
                MyChartWebViewFragment.newInstance(
                    myChartWebArgs,
                    EVisitWebViewFragmentManager(),
                    BaseFeatureType.EVISIT.getName(context),
                    MyChartWebViewFragment.ButtonStyle.CLOSE,
                    true
                )
            )
        }
    }
}
