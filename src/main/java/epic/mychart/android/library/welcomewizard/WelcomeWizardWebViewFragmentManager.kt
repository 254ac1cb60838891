package epic.mychart.android.library.welcomewizard

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.model.PEOrganizationInfo
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import com.brivitra.patientengagement.core.mychartweb.Parameter
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry
import com.brivitra.patientengagement.core.session.MyChartOrgToOrgJumpManager
import com.brivitra.patientengagement.core.session.SupportedFeature
import com.brivitra.patientengagement.core.utilities.GsonUtil
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.core.utilities.guard
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonParseException
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.utilities.CommunityUtil
import java.util.Locale

/**
 * WebViewFragmentManager for the Welcome Wizard workflow
 */
internal class WelcomeWizardWebViewFragmentManager : MyChartWebViewFragmentManager() {
    companion object {
        // Kept in the companion so the value is shared across Welcome Wizard instances
        private var forcedLogout: Boolean = false

        /**
         * Create the Welcome Wizard intent
         *
         * @param context        Context for creating the intent
         * @param pushSSO        If the wizard should force a logout when it is detached
         * @param organizationSuggestions  List of organization suggestions
         * @return Welcome Wizard activity intent
         */
        @JvmStatic
        fun createIntent(context: Context, pushSSO: Boolean, organizationSuggestions: List<*>?): Intent {
            val userContext = ContextProvider.get().getContext(ContextProvider.get().context!!.organization!!, ContextProvider.get().context!!.users!![0])
            val patientContext = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient())
            val fragment = MyChartWebViewFragment.newInstance(
                MyChartWebArgs(
                    userContext!!,
                    patientContext,
                    "welcomewizard",
                    organizationSuggestions?.filterIsInstance<Parameter>(),
                    PEOrganizationInfo()
                ),
                WelcomeWizardWebViewFragmentManager(),
                "",
                MyChartWebViewFragment.ButtonStyle.CLOSE,
                true
            )
            // Stored in the companion because this manager instance is created inside
            // MyChartWebArgs and only reads the flag in onDetach.
            forcedLogout = pushSSO
            if (pushSSO) {
                // The home page broadcast is sent only for a push SSO launch.
                BroadcastManager.sendLocalBroadcast(context, "com.brivitra.patientengagement.homepage.broadcast.HomePageComponentAPI#ACTION_SHOULD_FORCE_MYCC_MO_LOAD_FAILURE")
            }
            return ComponentActivity.makeIntent(context, fragment)
        }

        /**
         * Let the passed in WebView know that we are a branded app
         */
        private fun reportBrandedApp(fragment: MyChartWebViewFragment) {
            // Each EpicPx object is checked before the call, so a page without the mobile
            // integration does not throw.
            fragment.runJavascript("if (window.EpicPx && window.EpicPx.MobileIntegration && window.EpicPx.MobileIntegration.onIsBrandedAppResponse) { window.EpicPx.MobileIntegration.onIsBrandedAppResponse(true) }") { s -> onBrandedAppResult(s) }
        }

        /**
         * Callback for the branded app response; the result is ignored
         *
         * @param result Result of the branded app script
         */
        private fun onBrandedAppResult(result: String?) {
        }

        /**
         * Let the passed in WebView know the phonebook type for this app
         */
        private fun reportCustomerPhonebook(fragment: MyChartWebViewFragment) {
            fragment.runJavascript("if(window.EpicPx && window.EpicPx.MobileIntegration && window.EpicPx.MobileIntegration.onIsCustomerPhonebookResponse) { window.EpicPx.MobileIntegration.onIsCustomerPhonebookResponse(true) }") { s -> onCustomerPhonebookResult(s) }
        }

        /**
         * Callback for the customer phonebook response; the result is ignored
         *
         * @param result Result of the customer phonebook script
         */
        private fun onCustomerPhonebookResult(result: String?) {
        }
    }

    /**
     * These are filled from WelcomeWizardState in onWebViewStateChanged and read in onDetach.
     */
    private var centralOrgId: String = ""
    private var authCode: String = ""
    private var jumpUrl: String = ""
    private var phonebookRequested = false

    /**
     * Check if the passed in url is the home page
     *
     * @param url the Url to check against
     * @return If this is the home page
     */
    private fun isHomePage(url: Uri): Boolean {
        val pathSegment = url.lastPathSegment
        var workflowStep = MyChartWebViewFragmentManager.MyChartWebWorkflowStep.NONE
        // Only hierarchical URIs are given a workflow step. Opaque URIs stay at NONE.
        if (url.isHierarchical) workflowStep = MyChartWebViewFragmentManager.MyChartWebWorkflowStep.fromUrl(url)

        if (StringUtils.isNullOrWhiteSpace(pathSegment)) return false

        // A "home" page that is also marked COMPLETE_AND_CLOSE does not count as the home page
        // here.
        return (pathSegment.equals("home", ignoreCase = true)
                && workflowStep != MyChartWebViewFragmentManager.MyChartWebWorkflowStep.COMPLETE_AND_CLOSE)
    }

    /**
     * Let the component know we are ready to route to an organization
     */
    private fun routeToOrganization(fragment: MyChartWebViewFragment, context: Context?, authCode: String?, centralOrgId: String?, jumpUrl: String?) {
        val mychartRef = ComponentAPIProvider.getComponentAPIProvider().get(
            ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java
        )
        val application = ComponentAPIProvider.getComponentAPIProvider().get(
            ComponentAPIKey.Application, IApplicationComponentAPI::class.java
        )
        // Routing needs both component APIs, a context, a central org id (or a jump URL in a
        // branded app), and MyChart Central not being available on the current server.
        guard(
            mychartRef != null, application != null, context != null,
            !StringUtils.isNullOrEmpty(centralOrgId) || (application != null && application.isBrandedApp && !StringUtils.isNullOrEmpty(jumpUrl)),
            WebServer.currentServer?.isFeatureAvailable(SupportedFeature.MYCHART_CENTRAL) != true)?.let {
            return
        }

        // Android cannot jump directly to a Branded App
        if (application != null && application.isBrandedApp) {
            // A branded app opens the jump URL outside this app and then logs out when it next
            // resumes.
            fragment.launchInExternalApp(Uri.parse(jumpUrl), true)

            MyChartManager.logoutOnResume()
        // Loads the phonebook to grab the organization
        } else if (mychartRef != null) {
            // The listener keeps its own copies of the auth code, context and org id because the
            // phonebook result arrives later through a callback.
            mychartRef.loadAllPhonebookEntries(context, PhonebookEntryListener(authCode, context, centralOrgId))
        }
    }

    /**
     * Defers the navigation check to CommunityUtil
     *
     * @param url Url that is loading
     * @return If the navigation is allowed
     */
    override fun shouldAllowNavigation(url: Uri?): Boolean {
        return CommunityUtil.isNonErrorUrl(url.toString())
    }

    override fun shouldOverrideAllowedPageLoad(fragment: MyChartWebViewFragment, url: Uri?, isRedirect: Boolean): Boolean {
        //A non-redirected visit to the home page means we've completed and should close the WV
        if (!isRedirect && url != null) {
            // A home page reached without a redirect means the wizard has finished, so log out and
            // close.
            if (isHomePage(url)) {
                fragment.logoutAndClose()
                return true
            } else if (url.lastPathSegment?.equals("bye.asp", ignoreCase = true) == true) {
                //Close on bye.asp unless it has postlogoutmode or postloginmode parameters
                val postlogoutmode = url.getQueryParameter("postlogoutmode")
                val postloginmode = url.getQueryParameter("postloginmode")
                // Close on bye.asp only when both parameters are missing or empty. For example,
                // "bye.asp?postlogoutmode=1" is passed on to the superclass instead.
                if ((postlogoutmode == null || postlogoutmode.isEmpty()) && (postloginmode == null || postloginmode.isEmpty())) {
                    fragment.logoutAndClose()
                    return true
                }
            }
        }

        //Check the superclass for regular redirect handling
        return super.shouldOverrideAllowedPageLoad(fragment, url, isRedirect)
    }

    /**
     * Onboarding is always suppressed inside the wizard.
     */
    override fun shouldSuppressOnboarding(): Boolean {
        return true
    }

    override fun onWebViewStateChanged(fragment: MyChartWebViewFragment, state: String?) {
        super.onWebViewStateChanged(fragment, state)

        // Handle incoming valid JSON for Central self-enrollment
        if (state?.lowercase() == "myccH2GLinkCreated".lowercase()) {
            // We logged out of central to go down the h2g path; so now we don't want to log out of MC anymore
            forcedLogout = false

            val context = fragment.requireContext()
            BroadcastManager.sendLocalBroadcast(context, "com.brivitra.patientengagement.homepage.broadcast.HomePageComponentAPI#ACTION_MYCC_H2G_LINK_CREATED")
            return
        }

        // Only notify webview if we're enabling Welcome Wizard. Otherwise the JavaScript code doesn't exist.
        if (WebServer.currentServer?.isFeatureAvailable(SupportedFeature.MYCHART_CENTRAL) != true) {
            // Handle incoming message requesting what sort of phonebook we're in
            if (state?.lowercase().equals("isCustomerPhonebookRequest".lowercase()) &&
                !phonebookRequested) {
                phonebookRequested = true
                if (MyChartManager.isBrandedApp()) {
                    // The script runs on the UI thread, as WebView calls must. If the activity is
                    // gone, nothing is sent, but the request still counts as answered.
                    fragment.activity?.runOnUiThread { reportBrandedApp(fragment) }
                } else {
                    fragment.activity?.runOnUiThread { reportCustomerPhonebook(fragment) }
                }
                return
            }

            // Handle incoming JSON for Welcome Wizard
            try {
                // Text that fails to parse as JSON is ignored. A parsed state stores the routing
                // values, then logoutAndClose leads to onDetach, which acts on them.
                val resp = GsonUtil.getGson().fromJson(state, WelcomeWizardState::class.java) ?: return
                authCode = resp.authCode
                centralOrgId = resp.centralOrgId
                jumpUrl = resp.jumpURL

                // Handle logout for Welcome Wizard
                fragment.logoutAndClose()
            } catch (ignored: JsonParseException) { }
        }
    }

    private class PhonebookEntryListener internal constructor(
        private val authCode: String?,
        private val context: Context?,
        private val centralOrgId: String?
    ) : OnWebServiceCompleteListener<Any?> {
        override fun onWebServiceComplete(result: Any?) {
            handlePhonebookEntries(result as List<*>?)
        }

        private fun handlePhonebookEntries(entries: List<*>?) {
            val application = ComponentAPIProvider.getComponentAPIProvider().get(
                ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
            // Picks the first phonebook entry whose dxoId equals the central org id.
            val phonebookInfo = entries?.firstOrNull { entry ->
                (entry as IPEPhonebookEntry).dxoId == centralOrgId } as IPEPhonebookEntry?

            guard(phonebookInfo != null, application != null)?.let {
                return
            }

            if (!StringUtils.isNullOrWhiteSpace(authCode) && !StringUtils.isNullOrWhiteSpace(phonebookInfo?.orgId)) {
                // Attempt to jump directly to the org
                application?.logout(context, null, false, false)
                MyChartOrgToOrgJumpManager.setJumpUri("epichttp://tokenlogin?oauthtoken=" + authCode + "&orgid=" + phonebookInfo?.orgId)
            } else if (!StringUtils.isNullOrWhiteSpace(phonebookInfo?.orgId) && application != null) {
                // Attempt to jump to the org, but to a phone number flow
                application.logout(context, phonebookInfo?.orgId, false, false)
            }
        }
    }

    override fun onDetach(fragment: MyChartWebViewFragment) {
        // Routing reads the auth code, org id and jump URL stored from the wizard's JSON state, so
        // it has to run before the superclass detach and the logout-or-access branch below.
        routeToOrganization(fragment, fragment.context, authCode, centralOrgId, jumpUrl)
        super.onDetach(fragment)
        // forcedLogout is shared by all instances. It is set from pushSSO in createIntent and
        // cleared once an H2G link is created.
        if (forcedLogout) {
            super.onForcedLogout(fragment)
        } else {
            val authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(
                ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java)
            val application = ComponentAPIProvider.getComponentAPIProvider().get(
                ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
            val context = application?.appContext
            // When no forced logout applies, request full feature access information using the
            // application context.
            authenticationComponentAPI?.getFullFeatureAccessInformation(context, null)
        }
    }

    /**
     * The serialized names must match the JSON keys the wizard page sends.
     */
    internal class WelcomeWizardState {
        @SerializedName("authCode") var authCode: String = ""
        @SerializedName("centralOrgId") var centralOrgId: String = ""
        @SerializedName("jumpURL") var jumpURL: String = ""
    }
}
