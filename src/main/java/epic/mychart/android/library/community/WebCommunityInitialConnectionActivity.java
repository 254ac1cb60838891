/*
 * Runs the initial community connection workflow in a JavaScript web view, opened with a blank
 * title under the "communityinitial" web session. When the page reports the workflow done,
 * onWorkflowCompleteAndClose either opens the connection-update onboarding screen or shows a
 * toast, then logs out and sets connectionFinished. Only after that flag is set do logout URLs
 * count, so the navigation after a logout page ends the activity.
 */
package epic.mychart.android.library.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.TextUtil;

/**
 * Web activity for the initial community connection page.
 */
public class WebCommunityInitialConnectionActivity extends JavaScriptWebViewActivity {
    /**
     * Set at the end of onWorkflowCompleteAndClose; until then isLogoutUrl answers false for every
     * URL.
     */
    public boolean connectionFinished = false;

    @Override
    public int getContextType() {
        // Non-patient users get -1; patients get the index of the current patient.
        return !SessionContext.getCurrentUser().isPatient() ? -1 :
                SessionContext.getCurrentPatientIndex();
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);

        buttonType = 0;
        // Blank title
        titleOverride = " ";

        // Read the loading container
        loadingContainer = findViewById(R.id.Loading_Container);

        // The web session starts while the extras are read, so the loading container has to be
        // looked up first.
        startWebSessionWithOrg("communityinitial", null, true, getContextType());
    }

    @Override
    public void prepareContent() {
        // Set title
        setTitle(titleOverride);
    }

    @Override
    public void onSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The only button cancels the handler, so a page with an untrusted certificate is not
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
        // The page has loaded and is responding to our request
        didLoadOnce = true;

        // A logout URL seen on an earlier navigation makes this one close the screen; returning
        // false lets the web view load URLs itself.
        if (logoutPageReached) {
            finish();
        } else {
            logoutPageReached = isLogoutUrl(url);
            handleWorkflowUrl(url);
        }

        return false;
    }

    @Override
    public void onWorkflowCompleteAndClose(Uri uri) {
        super.onWorkflowCompleteAndClose(uri);

        // Get next step from connection update/initial
        String nextstep = uri.getQueryParameter("nextstep");

        // Only the exact value "true" opens the onboarding screen; a missing, empty or other
        // value, such as "false" or "TRUE", shows the toast instead.
        if (TextUtil.isNullOrEmpty(nextstep) || !nextstep.equals("true")) {
            Toast.makeText(this, getString(R.string.wp_community_onboarding_go_to_link_my_accounts), Toast.LENGTH_LONG).show();
        } else {
            // Show the onboarding for connection update
            Intent intent = CommunityOnboardingActivity.createIntent(
                    this,
                    R.string.wp_community_onboarding_title_connection_update,
                    R.string.wp_community_onboarding_go_to_link_my_accounts
            );
            CommunityUtil.notifyHomePageOutdated(this);
            startActivity(intent);
        }

        CommunityUtil.clearConnectionUpdateEntryPoint(this);

        // logout runs before connectionFinished is set, so logout URLs only count from this point
        // on.
        logout();

        connectionFinished = true;
    }

    public boolean allowsPendingTwoFactor() {
        return true;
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
}
