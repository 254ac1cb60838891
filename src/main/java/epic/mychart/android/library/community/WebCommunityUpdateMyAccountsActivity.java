/*
 * Reuses the manage-accounts web screen for updating community accounts, starting the
 * "communityrefresh" web session with its own title and a single query parameter. It adds a second
 * local receiver that reloads the page on the refresh-page broadcast, alongside the banner
 * receiver the parent registers in onCreate. Each logout also clears the connection update entry
 * point and, when community sync is disabled, cached community data.
 */
package epic.mychart.android.library.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity dedicated for updating community account
 *
 */
public class WebCommunityUpdateMyAccountsActivity extends WebCommunityManageMyAccountsActivity {
    public final BroadcastReceiver refreshPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionToEval = BroadcastGlobalsKt.unwrapAction(intent);
            // Any other action is ignored; the reload keeps the current URL, query included.
            if ("epic.mychart.android.library.broadcast.CommunityUtil#ACTION_REFRESH_R2D2_PAGE".equals(actionToEval)) {
                // Reload the page
                getWebView(WebCommunityUpdateMyAccountsActivity.this).reload();
            }
        }
    };

    public static WebView getWebView(WebCommunityUpdateMyAccountsActivity activity) {
        return activity.webView;
    }

    /**
     * No linkOrg extra is set; only the caller location travels with the intent.
     */
    public static Intent createUpdateIntent(Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext callerLocation) {
        Intent intent = new Intent(context, WebCommunityUpdateMyAccountsActivity.class);
        intent.putExtra("communityUpdateContextURL", callerLocation.getValue());
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        // Replaces the parent's reading entirely without calling super, so the parent's toast
        // extra, caller parameters and dynamic access list parameter are not used here.
        buttonType = 1;
        // Get the loading container
        loadingContainer = findViewById(R.id.Loading_Container);
        // Set title
        titleOverride = getString(R.string.wp_community_update_my_account_title);
        communityUpdateContextUrl  = intent.getStringExtra("communityUpdateContextURL");
        // A missing context extra falls back to manage my account, as in the parent.
        communityUpdateContextUrl = communityUpdateContextUrl == null ? IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT.getValue() : communityUpdateContextUrl;

        List<Parameter> queryParams = new ArrayList<>();
        // Lets the page show the link my accounts jump button
        queryParams.add(new Parameter("canShowLinkMyAccountsJump", "1"));

        startWebSessionWithOrg("communityrefresh", queryParams, true, getContextType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BroadcastManager.registerLocalReceiver(this, refreshPageReceiver, "epic.mychart.android.library.broadcast.CommunityUtil#ACTION_REFRESH_R2D2_PAGE");
    }

    @Override
    public void onDestroy() {
        // The parent's onDestroy runs first, unregistering the banner receiver and requesting
        // feature access again, before this receiver is removed.
        super.onDestroy();
        BroadcastManager.unregisterReceiver(this, refreshPageReceiver);
    }

    @Override
    public void logout() {
        // Runs on every logout, including the one the parent's onWorkflowCompleteAndClose makes
        // after it has already cleared the same data.
        super.logout();

        // Clear the Connection update entry point
        CommunityUtil.clearConnectionUpdateEntryPoint(this);

        if (CommunityUtil.isCommunitySyncDisabled()) {
            CommunityUtil.clearCachedCommunityData(this);
        }
    }
}
