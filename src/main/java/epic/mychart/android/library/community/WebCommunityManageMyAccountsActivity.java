/*
 * Hosts the web page where a user manages or links community accounts, started through the
 * "communitymanage" web session with query parameters built from the intent extras.
 * handleUrlLoading screens each navigation in turn: site URLs, newly linked organizations,
 * epichttp deep links, logout tracking and links meant for the external browser. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, reloads or re-queries the page when
 * the community refresh banner changes. When the page reports the workflow complete, cached data
 * and the connection entry point are cleared, the home page is marked outdated and the session is
 * logged out.
 */
package epic.mychart.android.library.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Web activity for managing linked community accounts.
 */
public class WebCommunityManageMyAccountsActivity extends JavaScriptWebViewActivity {
    /**
     * Set only after the workflow completes; isLogoutUrl stays false until then.
     */
    public boolean connectionFinished = false;
    /**
     * Caller location value used to build the update banner entry point when an organization is
     * linked; defaults to the manage-my-account context.
     */
    public String communityUpdateContextUrl;
    /**
     * Read from the showToastWhenClose extra; when true, a toast points the user to link my
     * accounts after the workflow closes.
     */
    public boolean showToastOnClose = false;

    public final BroadcastReceiver bannerRefreshReceiver = new BroadcastReceiver() {

        // Only bare URLs without a query are changed: a URL ending /Community/Manage is loaded
        // again with ?showDXROrgInMO=1&tab=linked&canLaunchLinkInBrowser=1 appended, a bare
        // UpdateData page is reloaded in place, and any URL that already has a query is left
        // alone.
        public final void routeUrl(String url) {
            final Uri uri = Uri.parse(url);
            if (url.contains("/Community/Manage") && uri.getQuery() == null) {
                // Add query parameters for Manage My Accounts & Link My Account
                getWebViewForLink(WebCommunityManageMyAccountsActivity.this).loadUrl(
                    url + "?showDXROrgInMO=1&tab=linked&canLaunchLinkInBrowser=1"
                );
            } else if (url.contains("/Community/UpdateData") && uri.getQuery() == null) {
                // The update data page - reload the page
                getWebViewForReload(WebCommunityManageMyAccountsActivity.this).reload();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionToEval = BroadcastGlobalsKt.unwrapAction(intent);
            // Only the refresh-banner action is handled; a missing banner status still refreshes
            // and only LOADING skips, while a web view with no URL yet does nothing.
            if ("epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_UPDATE_COMMUNITY_REFRESH_BANNER".equals(actionToEval)) {
                // Ignore updates while the banner is still loading
                CommunityDataSourceRefreshView.CommunityDataRefreshInfo bannerStatus = (CommunityDataSourceRefreshView.CommunityDataRefreshInfo) androidx.core.content.IntentCompat.getParcelableExtra(intent, "IMyChartRefComponentAPI#EXTRA_COMMUNITY_REFRESH_BANNER_INFO", CommunityDataSourceRefreshView.CommunityDataRefreshInfo.class);
                if (bannerStatus != null
                    && bannerStatus.getStatus() == CommunityDataSourceRefreshView.CommunityDataRefreshStatus.LOADING) {
                    return;
                }
                // Load data refresh url if we are on one of Manage My Accounts or Update Data page
                Optional.ofNullable(getWebViewForUrl(WebCommunityManageMyAccountsActivity.this).getUrl()).ifPresent(url -> routeUrl(url));
            }
        }
    };

    /**
     * All three accessors return the same web view field.
     */
    public static WebView getWebViewForUrl(WebCommunityManageMyAccountsActivity activity) {
        return activity.webView;
    }

    public static WebView getWebViewForLink(WebCommunityManageMyAccountsActivity activity) {
        return activity.webView;
    }

    public static WebView getWebViewForReload(WebCommunityManageMyAccountsActivity activity) {
        return activity.webView;
    }

    /**
     * Create facility manage my account page intent that can show a toast when the workflow closes
     * @param context Context
     * @param showToast whether to show the toast
     * @return Intent
     */
    public static Intent createManageIntentWithToast(Context context,  boolean showToast) {
        // This extra is read back into showToastOnClose by readIntentExtras.
        final Intent intent = createManageIntent(context);
        intent.putExtra("showToastWhenClose", showToast);
        return intent;
    }

    /**
     * Create facility manage my account page intent
     * @param context Context
     * @return Intent
     */
    public static Intent createManageIntent(Context context) {
        // Without the linkOrg extra no tab parameter is added, and the update context falls back
        // to manage my account.
        final Intent intent = new Intent(context, WebCommunityManageMyAccountsActivity.class);
        return intent;
    }

    /**
     * Create link organization page intent
     * @param context Context
     * @param callerLocation Update context caller location
     * @return Intent
     */
    public static Intent createLinkOrgIntent(Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext callerLocation) {
        // linkOrg makes readIntentExtras add tab=linked, and the caller's context value is kept
        // for the update banner entry point.
        final Intent intent = new Intent(context, WebCommunityManageMyAccountsActivity.class);
        intent.putExtra("linkOrg", true);
        intent.putExtra("communityUpdateContextURL", callerLocation.getValue());

        return intent;
    }

    @Override
    public int getContextType() {
        // Organizations with the home page feature use the base class rule; otherwise non-patients
        // get -1 and patients get 0, unlike the initial connection screen, which uses the patient
        // index.
        OrganizationContext orgContext = ContextProvider.get().getContext();
        if (orgContext != null && orgContext.getOrganization() != null &&
            orgContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
            return super.getContextType();
        }
        return !SessionContext.getCurrentUser().isPatient() ? -1 : 0;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        // With no intent, no web session is started.
        if (intent == null) {
            return;
        }
        // buttonType changes only when the new connection alert service is missing; otherwise the
        // inherited value stays.
        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2019.NewCommunityConnectionAlert)) {
            buttonType = 3;
        }
        showToastOnClose = intent.getBooleanExtra("showToastWhenClose", false);

        // Set title
        titleOverride = getString(R.string.wp_community_link_my_accounts_title);

        // Read the loading container
        loadingContainer = findViewById(R.id.Loading_Container);

        // Read the optional parameter
        boolean linkOrg = intent.getBooleanExtra("linkOrg", false);
        communityUpdateContextUrl = intent.getStringExtra("communityUpdateContextURL");
        // Default to the Manage My Account context
        communityUpdateContextUrl = communityUpdateContextUrl == null ? IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT.getValue() : communityUpdateContextUrl;

        List<Parameter> queryparameters = new ArrayList<>();
        // Caller parameters come first; a null or empty list is replaced with a fresh one so the
        // fixed parameters below can be added.
        if (intent.hasExtra("queryparameters")) {
            queryparameters = intent.getParcelableArrayListExtra("queryparameters");
            if (queryparameters != null && !queryparameters.isEmpty()) {
                for (Parameter parameter : queryparameters) {
                    parameter.setValue(parameter.getValue());
                }
            } else {
                queryparameters = new ArrayList<>();
            }
        }
        // These are appended after any caller parameters; with linkOrg, for example, the list ends
        // showDXROrgInMO=1, canLaunchLinkInBrowser=1, tab=linked, then mobileHasDynamicAccessList.
        queryparameters.add(new Parameter("showDXROrgInMO", "1"));
        queryparameters.add(new Parameter("canLaunchLinkInBrowser", "1"));
        if (linkOrg) {
            queryparameters.add(new Parameter("tab", "linked"));
        }
        // Indicate whether the mobile app has dynamic access list support
        IMyChartRefComponentAPI refComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        // A missing component counts as no dynamic access list support, so "0" is sent.
        boolean hasDynamicAccessListSupport = refComponentAPI != null ? refComponentAPI.hasDynamicPatientAccessList(this) : false;
        queryparameters.add(new Parameter("mobileHasDynamicAccessList", hasDynamicAccessListSupport ? "1" : "0"));

        startWebSessionWithOrg("communitymanage", queryparameters, true, getContextType());
    }

    @Override
    public void prepareContent() {
        // Set title
        setTitle(titleOverride);
    }

    @Override
    public void onSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Closing the dialog cancels the handler, so a page with an untrusted certificate is not
        // loaded.
        new AlertDialog.Builder(this).setTitle(
                R.string.wp_community_untrusted_ssl_certificate_title).setMessage(
                        R.string.wp_community_untrusted_ssl_certificate_body_text).setPositiveButton(
                                                                                                    R.string.wp_generic_close,
                                                                                                    new DialogInterface.OnClickListener() {
                                                                                                        @Override
                                                                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                                                                            handler.cancel();
                                                                                                        }
                                                                                                    }).create().show();
    }

    @Override
    public boolean handleUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }

        // Site URLs handled by the base class stop here, and the web view does not load them.
        if (handleSiteUrl(url)) {
            return true;
        }
        final Uri uri = Uri.parse(url);
        // When the async loading service is on and the URL carries a non-blank linkedFhirOrgId,
        // the linked organization is recorded with a banner entry point built from the update
        // context, account and server org, an update check starts, and the last update id is then
        // set to "-1".
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2019.H2GPP_ASYN_LOADING)) {
            String linkedFhirOrgId = uri.getQueryParameter("linkedFhirOrgId");
            if (!StringUtils.isNullOrWhiteSpace(linkedFhirOrgId)) {
                String communityUpdateBannerEntryPoint = CommunityUtil.getUpdateBannerEntryPoint(communityUpdateContextUrl, SessionContext.getCurrentAccount().accountId, WebServer.currentServer.getOrgId());
                CommunityUtil.recordLinkedOrganization(this, true, linkedFhirOrgId, communityUpdateBannerEntryPoint);
                CommunityUpdateChecker.checkForUpdates(this);
                CommunityUpdateChecker.getInstance().setLastUpdateId("-1");
            }
        }

        if (url.toLowerCase().startsWith("epichttp://")) {
            IDeepLinkComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
            if (componentAPI != null) {
                componentAPI.execute(this, url);
                return true;
            }
        }

        // The page has loaded and is responding to our request
        didLoadOnce = true;

        // Once a logout URL has been seen, the next navigation closes the screen.
        if (logoutPageReached) {
            finish();
        } else {
            logoutPageReached = isLogoutUrl(url);
            handleWorkflowUrl(url);
        }

        // Set to "1" when the link should open in the external browser
        String launchInBrowser = uri.getQueryParameter("launchInBrowser");
        // Only the value "1" opens the system browser and stops the web view; "0" or any other
        // value lets the page load. Logout tracking and workflow handling above have already run
        // for this URL.
        if (!StringUtils.isNullOrWhiteSpace(launchInBrowser)) {
            if ("1".equals(launchInBrowser)) {
                WebUtil.launchBrowser(this, url);
                return true;
            }
        }
        // Returning false lets the web view load the URL itself.
        return false;
    }

    /**
     * Shows the community onboarding screen as help
     */
    @Override
    public void showHelp() {
        // Passing 0 as the button text leaves the onboarding subtitle hidden.
        startActivity(CommunityOnboardingActivity.createIntent(
                this,
                R.string.wp_community_onboarding_title_generic,
                0));
    }

    @Override
    public void onWorkflowCompleteAndClose(Uri uri) {
        // Steps run in order: cached data is cleared only when community sync is disabled, then
        // the entry point is cleared, the home page marked outdated and the session logged out
        // before connectionFinished is set.
        if (CommunityUtil.isCommunitySyncDisabled()) {
            CommunityUtil.clearCachedCommunityData(this);
        }

        // Clear the Connection update entry point
        CommunityUtil.clearConnectionUpdateEntryPoint(this);
        CommunityUtil.notifyHomePageOutdated(this);

        logout();

        connectionFinished = true;
        if (showToastOnClose) {
            Toast.makeText(this, getString(R.string.wp_community_onboarding_go_to_link_my_accounts), Toast.LENGTH_LONG).show();
        }
    }

    public boolean allowsPendingTwoFactor() {
        // True when there is no organization context, no organization, or the organization lacks
        // the home page feature, the opposite of the case where getContextType defers to the base
        // class.
        return ContextProvider.get().getContext() == null ||
               ContextProvider.get().getContext().getOrganization() == null ||
               !ContextProvider.get().getContext().getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE);
    }

    @Override
    public boolean supportsH2GLaunchContext() {
        // Disable the H2G default launch context on the facility manage page
        return false;
    }

    @Override
    public boolean isValidPage(String pageName) {
        return CommunityUtil.isNonErrorUrl(pageName);
    }

    @Override
    public boolean shouldOpenExternally(String url) {
        return false;
    }

    @Override
    public boolean isLogoutUrl(String url) {
        return connectionFinished && super.isLogoutUrl(url);
    }

    @Override
    public void handleWorkflowUrl(String url) {
        super.handleWorkflowUrl(url);
        // Every workflow URL that is handled marks the activity result as successful.
        setResultCode(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered after the base onCreate and unregistered in onDestroy, so
        // banner broadcasts only reach a live screen.
        super.onCreate(savedInstanceState);
        // register broadcast listener
        BroadcastManager.registerLocalReceiver(this,
            bannerRefreshReceiver,
            "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_UPDATE_COMMUNITY_REFRESH_BANNER");
    }

    @Override
    public void onDestroy() {
        BroadcastManager.unregisterReceiver(this, bannerRefreshReceiver);
        // Request the full feature access information again
        IAuthenticationComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        // The application context is used because this activity is being torn down; a missing
        // component skips the request.
        if (componentAPI != null) {
            componentAPI.getFullFeatureAccessInformation(getApplicationContext(), null);
        }
        super.onDestroy();
    }
}
