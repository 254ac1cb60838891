package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.general.DefaultTheme;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.IntentFactory;
import epic.mychart.android.library.webapp.JavaScriptBridge;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

/**
 * Provides account management screens in a web view for sign up, password recovery, and
 * username recovery.
 */
public class AccountManagementWebViewActivity extends PreLoginMyChartActivity {
    public WebView webView = null;
    public WebServer webServer;
    public IPETheme theme;
    public AcctManagementType acctManagementType;
    public Uri startUri;
    public JavaScriptBridge webAppBridge;
    /**
     * This is set by moworkflow=complete. When true, leaving calls logout without asking.
     */
    public boolean workflowComplete;
    /**
     * This is true only for a sign-up URL containing the welcome wizard feature. It enables
     * post-login URL capture and lets workflow intent pages load.
     */
    public boolean signUpFlow;
    /**
     * This is set once the logout link has been loaded. The next finished page then closes the
     * activity.
     */
    public boolean urlLoaded;
    /**
     * This is the deep link sent with the post-signup broadcast. It is captured from an activation
     * URL or defaults to the welcome wizard.
     */
    public String postLoginUrl;
    public HashMap queryParams;

    public View loadingContainer;
    public View webViewOverlay;

    public static final String welcomeWizardFeature = DeepLinkFeatureIdentifier.WELCOME_WIZARD.getFeatureString();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grab our web server and theme from our extras
        Intent intent = getIntent();
        // Without an intent, webServer and acctManagementType stay null. setupViews switches on
        // acctManagementType.
        if (intent != null) {
            webServer = intent.getParcelableExtra("extrasserver");
            acctManagementType = (AcctManagementType) intent.getSerializableExtra("AcctMgmtType");
            queryParams = (HashMap)intent.getSerializableExtra("queryparams");
            // When this extra is absent, theme stays null and resolveTheme supplies the default.
            if (intent.hasExtra("extrasserver_theme")) {
                theme = (IPETheme) intent.getSerializableExtra("extrasserver_theme");
            }
        }

        // Set our content view.
        this.setContentView(epic.mychart.android.library.R.layout.wp_web_view_with_loader);
        SystemBarsUtils.configureEdgeToEdge(
                this,
                findViewById(R.id.wp_sudo_status_bar),
                findViewById(R.id.wp_sudo_action_bar),
                findViewById(R.id.wp_root_component_view),
                findViewById(R.id.wp_main_layout_view),
                findViewById(R.id.wp_web_view_container)
        );
    }

    /**
     * Only the server is written to saved state. The other extras are read from the intent in
     * onCreate.
     */
    @Override
    public void saveState(Bundle stateToSave) {
        stateToSave.putParcelable("extrasserver", webServer);
    }

    @Override
    public void restoreState(Bundle savedState) {
        this.webServer = savedState.getParcelable("extrasserver");
    }

    @Override
    public void setupViews() {
        // Set our action bar title
        switch (acctManagementType) {
            case SignUp:
                setTitle(getString(R.string.wp_prelogin_signup_title));
                break;
            case PasswordRecovery:
                setTitle(getString(R.string.wp_prelogin_recover_username_or_password, webServer.getPasswordHint(this)));
                break;
            case UsernameRecovery:
                setTitle(getString(R.string.wp_prelogin_recover_username_or_password, webServer.getUsernameHint(this)));
                break;
            case ResetPassword:
            case ResetPasswordOnMaxPasswordAttemptsExceeded:
                setTitle(getString(epic.mychart.android.library.R.string.wp_alert_option_reset_password_on_invalid_credentials, webServer.getPasswordHint(this)));
                break;
        }

        // Update the Action Bar to look more "branded"
        if (actionBar != null) {
            int color = resolveTheme().getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR);
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }

        webView = (WebView)findViewById(epic.mychart.android.library.R.id.WebView_WebView);
        loadingContainer = findViewById(R.id.Loading_Container);
        webViewOverlay = findViewById(R.id.wp_webview_overlay);
        webView.setVisibility(View.VISIBLE);

        // Enable hardware acceleration
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings wbs = webView.getSettings();
        wbs.setJavaScriptEnabled(true);
        wbs.setBuiltInZoomControls(false);
        wbs.setDomStorageEnabled(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                //Disable context menu on long click
                return true;
            }
        });

        WebChromeClient chromeClient = createWebChromeClient();
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }

        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }

        // The interface name "Android" must match the Android.closeWindow and Android.getUriPath
        // calls in logout's script.
        webAppBridge = new JavaScriptBridge(this);
        webView.addJavascriptInterface(webAppBridge, "Android");

        //Clear the cookies in the webview before starting the workflow.
        clearCookies();

        // Load the page
        loadStartPage();
    }

    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient(){
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                hideAndFinish();
            }

            @Override
            public void onReceivedTitle (WebView view, String title) {
                super.onReceivedTitle(view, title);

                //Check if the title is returned as a numerical status code. If it is, kicks the user out of the workflow.
                if (title.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)") || title.equalsIgnoreCase("Service Unavailable")) {
                    onServerError();
                }
            }
        };
    }

    public WebViewClient createWebViewClient() {
        return new CoreWebViewClient() {

            /**
             * Convenience method to handle web page errors.
             */
            private void handleLoadError(String url) {
                // Sub-resource failures are ignored. A null URL or a missing startUri counts as a
                // start-page failure, and the comparison uses startUri as stored.
                if (url == null || startUri == null || url.equalsIgnoreCase(startUri.toString()))
                {
                    // Only a failure of the start page is treated as a server error
                    onServerError();
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handleLoadError(failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String url = request != null && request.getUrl() != null ?
                        request.getUrl().toString() : null;
                handleLoadError(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webViewOverlay.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);

                // urlLoaded becomes true only once the logout link has been requested, so any page
                // finishing after that ends the workflow.
                if (urlLoaded) {
                    hideAndFinish();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Ignore loading pages that we need to override
                Uri uri = Uri.parse(url);
                // shouldLoadUrl runs here as well as in shouldOverrideUrlLoading. Its handlers
                // (dialogs, finish, external intents) must therefore tolerate running again for
                // the same URL.
                if (shouldLoadUrl(uri)) {
                    super.onPageStarted(view, url, favicon);
                    webViewOverlay.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning true cancels the WebView navigation. The loading overlay is shown only
                // when the page is allowed to load.
                boolean overrideLoading = !shouldLoadUrl(uri);
                if (!overrideLoading) {
                    // Show the progress dialog while dealing with some of these special workflows
                    webViewOverlay.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.VISIBLE);
                }
                return overrideLoading;
            }
        };
    }

    private boolean shouldLoadUrl(Uri uri) {
        // A null URI is allowed to load rather than ending the workflow.
        if (uri == null) {
            // Just ignore empty URLs, without exiting
            return true;
        }
        // The post-login URL is captured before the other handlers, so it is recorded even when a
        // later handler consumes the URL.
        if (signUpFlow) {
            captureActivationPostLoginUrl(uri);
        }
        if (handleExternalScheme(uri)) {
            //If an external scheme is being handled, shouldLoadUrl will return false
            return false;
        }
        if (handleLoginPath(uri)) {
            //If a login path is being handled, shouldLoadUrl will return false
            return false;
        }
        if (!handleWorkflowParam(uri)) {
            //If a workflow param was not handled, shouldLoadUrl will return true
            return true;
        }
        return false;
    }

    private boolean handleExternalScheme(Uri uri) {
        String scheme = uri.getScheme();
        if (StringUtils.isNullOrWhiteSpace(scheme)) {
            return false;
        }
        else if (scheme.equalsIgnoreCase("mailto") || scheme.equalsIgnoreCase("tel") || scheme.equalsIgnoreCase("sms")) {
            Intent externalBrowsingIntent = IntentFactory.createViewIntent(uri, null);
            DeviceUtils.launchIntent(
                    this,
                    externalBrowsingIntent,
                    "UNKNOWN",
                    false,
                    0,
                    CustomFeature.WPFeatureType.UNKNOWN);
            return true;
        }
        return false;
    }

    /**
     * Handles a login path to determine if a login error has occurred.
     *
     * @return True if the webpage redirect was handled, false if not.
     */
    public final boolean handleLoginPath(Uri uri) {
        String path = uri.getPath();
        if (StringUtils.isNullOrWhiteSpace(path)) {
            return false;
        }

        String alertTitle = getString(R.string.wp_generic_alert_title);
        String action = uri.getQueryParameter("action");
        // Takes the last path segment, e.g. "/x/Default.asp" gives "Default.asp". With no '/',
        // lastIndexOf returns -1 and the whole path is used.
        String query = path.substring(path.lastIndexOf('/') + 1);
        // Unless it is a workflow intent page or carries a token, a default.asp URL is always
        // consumed. It then either shows a dialog or finishes.
        if (query.equalsIgnoreCase("default.asp"))
        {
            if (signUpFlow) {
                // In the sign up flow, let workflow intent pages load.
                if (isWorkflowIntentUri(uri)) {
                    return false;
                }
            }

            String accessToken = uri.getQueryParameter("token");
            if (!StringUtils.isNullOrWhiteSpace(accessToken)) {
                // If we have an access token, let the page load.
                return false;
            }

            String moAction = uri.getQueryParameter("moaction");
            if (!StringUtils.isNullOrWhiteSpace(moAction))
            {
                try {
                    // Codes with no LoginResult mapping, including 0, resolve to Unknown and take
                    // the default branch. A non-numeric value such as "abc" throws
                    // NumberFormatException.
                    AccountManagementWebViewActivity.LoginResult result = LoginResult.getEnum(Integer.parseInt(moAction));
                    switch (result) {
                        case LoginInactive:
                            showMessageDialog(alertTitle, getString(R.string.wp_prelogin_recover_password_error_login_inactive));
                            break;
                        case LoginDeleted:
                            showMessageDialog(alertTitle, getString(R.string.wp_prelogin_recover_password_error_login_deleted));
                            break;
                        case LoginExpired:
                            showMessageDialog(alertTitle, getString(R.string.wp_prelogin_recover_password_error_login_expired));
                            break;
                        case UnauthWebsite:
                            showMessageDialog(alertTitle, getString(R.string.wp_prelogin_recover_password_error_unauth));
                            break;
                        case ProxyOnly:
                            showMessageDialog(alertTitle, getString(R.string.wp_prelogin_recover_password_error_login_proxy_only));
                            break;
                        default:
                            // Moaction exists but not handled, exit the workflow
                            hideAndFinish();
                            break;
                    }
                } catch (NumberFormatException ex) {
                    // When invalid action is passed, kick user out of workflow.
                    hideAndFinish();
                }
            }
            else {
                // No action query and has reached the default.asp page, we should exit the workflow.
                hideAndFinish();
            }

            return true;
        } else if (!StringUtils.isNullOrWhiteSpace(action)) {
            if (action.equalsIgnoreCase("novalidoptions")) {
                //If none of these options make sense, tell the user and leave
                showMessageDialog(alertTitle, getString(R.string.wp_prelogin_no_valid_options,webServer.getMyChartBrandName()));
                return true;
            }
        }
        else if(path.toLowerCase().contains("bye.asp")) {
            // Exit the workflow when we reach bye.asp.
            if (signUpFlow && isWorkflowIntentUri(uri)) {
                // In the sign up flow, let workflow intent pages load.
                return false;
            }
            hideAndFinish();
        }

        return false;
    }

    /**
     * Handles a "moworkflow" webpage param to determine if additional steps need to be taken to facilitate the workflow.
     *
     * @return True if the webpage redirect was handled, false if not.
     */
    private boolean handleWorkflowParam(Uri uri) {
        Set<String> params = uri.getQueryParameterNames();
        // Unknown or blank moworkflow values return false, so the page loads normally.
        if (params.contains("moworkflow")) {
            String workflow = uri.getQueryParameter("moworkflow");
            if (StringUtils.isNullOrWhiteSpace(workflow)) {
                return false;
            }

            switch (workflow) {
                case "complete":
                    // "complete" only sets the flag and still returns false, so the page loads.
                    // Later leave requests then skip the confirmation dialog.
                    workflowComplete = true;
                    break;
                case "completeandclose":
                    logout();
                    return true;
                case "passwordresetcomplete":
                    String passwordHint = webServer.getPasswordHint(this);
                    String passwordCompleteMessage = getString(R.string.wp_prelogin_password_recover_complete_message,passwordHint);
                    showMessageDialog(getString(R.string.wp_prelogin_password_recover_complete_title), passwordCompleteMessage);
                    // The restricted-access session is cleared only when an Authentication
                    // component is registered.
                    IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication,IAuthenticationComponentAPI.class);
                    if(authenticationComponentAPI != null) {
                        authenticationComponentAPI.clearCurrentRestrictedAccessSession();
                    }
                    return true;
                case "signupcomplete":
                    broadcastPostSignUp(uri);
                    return true;
            }
        }

        return false;
    }

    /**
     * Handles workflow started by an intent uri in the central signup flow
     * Returns true to the caller if the uri can be handled in the central signup path
     * @param uri to parse and determine if it has been handled or not
     * @return true if uri has been handled, false otherwise
     */
    private boolean isWorkflowIntentUri(Uri uri) {
        String postLoginMode = uri.getQueryParameter("postloginmode");
        String postLogoutMode = uri.getQueryParameter("postlogoutmode");
        // Either parameter may be absent. Each one is matched without regard to case.
        if (postLoginMode != null) {
            if (postLoginMode.equalsIgnoreCase("myccsignupintent") ||
                    postLoginMode.equalsIgnoreCase("autolinkintent")) {
                return true;
            }
        }
        if (postLogoutMode != null) {
            if (postLogoutMode.equalsIgnoreCase("intentredirect") ||
                    postLogoutMode.equalsIgnoreCase("welcomewizardoverview") ||
                    postLogoutMode.equalsIgnoreCase("activationcomplete") ||
                    postLogoutMode.equalsIgnoreCase("centralsignup")) {
                return true;
            }
        }
        return false;
    }

    private void loadJavascript(String javascript) {
        if (webView != null) {
            webView.loadUrl(javascript);
        }
    }

    /**
     * Gets the resolved IPETheme
     * @return Returns the specified IPETheme if non-null. Otherwise, returns the DefaultTheme.
     */
    public final IPETheme resolveTheme() {
        return (theme == null) ? DefaultTheme.getDefault() : theme;
    }

    /**
     * Utility function to pass url params during signup flow. Stores the passed in Uri
     * as postLoginUrl to allow broadcaster to pass it back to the application for capture
     * and navigation. Requires signUpFlow, parameter will be ignored otherwise.
     * @param uri which should contain a postloginurl parameter for capture.
     */
    private void captureActivationPostLoginUrl(Uri uri) {
        // Only URLs whose last path segment is "activation" are captured. URLDecoder also turns
        // '+' into a space, so "%2FHome%3Fa%3D1+b" becomes "/Home?a=1 b".
        if (signUpFlow && "activation".equalsIgnoreCase(uri.getLastPathSegment())) {
            String originalUrl = uri.getQueryParameter("postloginurl");
            if (!StringUtils.isNullOrEmpty(originalUrl)) {
                try {
                    postLoginUrl = URLDecoder.decode(originalUrl, "UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                    // Java always supports UTF-8, so this fallback to the welcome wizard deep link
                    // is reached only if decoding by name fails.
                    postLoginUrl = welcomeWizardFeature;
                }
            }
        }
    }

    /**
     * Shows an alert dialog with the given title and message.
     *
     * @param title String of the title to display.
     * @param message String of the message to display.
     */
    private void showMessageDialog(String title, String message)
    {
        // Pressing OK calls exitActivity, and the dismissal that follows then calls logout.
        // Touching outside cannot dismiss the dialog, but the back key can, and that also leads to
        // logout.
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.wp_generic_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               exitActivity();
            }
        });

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                logout();
            }
        });
        alert.show();

        // The web view is hidden so the user cannot interact with the page behind the dialog.
        webView.setVisibility(View.INVISIBLE);
        webViewOverlay.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackAction() {
        handleBack();
        return true;
    }

    /**
     * Handles the back action for this activity. If there is a page to go back to, go back
     * that page, otherwise continue with the current workflow.
     */
    private void handleBack() {
        // Web history is used first. The leave dialog appears only when there is no page to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showLeaveDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item asks for confirmation and still passes the event to super.
        if (item.getItemId() == R.id.wp_mychartweb_close) {
            showLeaveDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The close menu is inflated only if it is not already present, so it is never added
        // twice.
        if( menu.findItem( com.brivitra.patientengagement.core.R.id.wp_mychartweb_close) == null ) {
            getMenuInflater().inflate( com.brivitra.patientengagement.core.R.menu.wp_mychart_close, menu );
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void onServerError()
    {
        // Alert the user of an error and close the activity
        Toast.makeText(this, R.string.wp_generic_servererror , Toast.LENGTH_SHORT).show();
        finish();
    }

    private void logout()
    {
        if(startUri == null || StringUtils.isNullOrWhiteSpace(startUri.toString())){
            // If we don't have a start url we didn't load correctly so just hide the webview.
            hideAndFinish();
        }
        if(webAppBridge != null) {
            // The listener is installed before the JavaScript below runs, so the page's
            // closeWindow or getUriPath callback finds it.
            webAppBridge.setListener(new JavaScriptBridge.Listener() {
                @Override
                public void onCloseWindow() {
                    hideAndFinish();
                }

                @Override
                public void onUriPath(String uriPath) {
                    // The logout link keeps the start page's scheme and host and takes the path
                    // from the page. For example, a uriPath of "/a/Home/Logout" becomes
                    // "<scheme>://<host>/a/Home/Logout".
                    String uriMakeLink = startUri.getScheme() + "://" + startUri.getHost() + uriPath;

                    // Bridge callbacks can arrive off the main thread, and WebView may only be
                    // driven from the UI thread.
                    runOnUiThread(() -> loadUri(uriMakeLink));
                }

                private void loadUri(String uri) {
                    WebView view = webView;
                    if (view != null) {
                        view.loadUrl(uri);
                        // This flag is set only after a load was issued. The next onPageFinished
                        // then closes the activity.
                        urlLoaded = true;
                    }
                }
            });
        }

        final AccountManagementWebViewActivity loggingOutActivity = this;

        // Ask the page for the logout path; close the window if it cannot be built.
        runOnUiThread(
            () -> loggingOutActivity.loadJavascript("javascript:(function(){" +
                "try{" +
                "makeLink('Home/Logout');" +
                "}catch(err){" +
                "Android.closeWindow();" +
                "}Android.getUriPath(makeLink('Home/Logout'));" +
                "})()"));
    }

    /**
     * Removal runs asynchronously and flush persists the result. Cookies are cleared before the
     * first load so the workflow starts without an earlier session.
     */
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * This screen keeps no retained data, so the data hooks below report nothing loaded and do
     * nothing.
     */
    @Override
    public boolean restoreRetainedData(Object option) {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isLoadingData() {
        return false;
    }

    @Override
    public void reloadData() { // does nothing
    }

    @Override
    public void loadData() { // does nothing
    }

    @Override
    public Object getRetainedData() {
        return null;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Hides the menu display and finishes activity
     */
    private void hideAndFinish() {
        // This depends on the views found in setupViews. Calling it before setupViews has run
        // would dereference null fields.
        webView.setVisibility(View.INVISIBLE);
        webViewOverlay.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        finish();
    }

    /**
     * Shows a dialog to determine if the user truly wants to exit the current workflow.
     */
    private void showLeaveDialog() {
        // If the workflow has been completed, no need to confirm a leave.
        if (workflowComplete) {
            logout();
        } else {
            // Otherwise, show a confirmation dialog
            AlertDialog leaveDialog = new AlertDialog.Builder(this).create();
            leaveDialog.setTitle(getString(R.string.wp_prelogin_leave_workflow_title));

            switch (acctManagementType) {
                case SignUp:
                    leaveDialog.setMessage(getString(R.string.wp_prelogin_leave_signup));
                    break;
                case PasswordRecovery:
                case ResetPassword:
                case ResetPasswordOnMaxPasswordAttemptsExceeded:
                    leaveDialog.setMessage(getString(R.string.wp_prelogin_leave_password_recovery, webServer
                            .getPasswordHint(this)));
                    break;
                case UsernameRecovery:
                    leaveDialog.setMessage(getString(R.string.wp_prelogin_leave_username_recovery, webServer
                            .getUsernameHint(this)));
                    break;
            }

            // Stay only dismisses the dialog. This dialog has no dismiss listener, so nothing else
            // runs.
            leaveDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,getString(R.string.wp_prelogin_workflow_stay_button),
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            leaveDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,getString(R.string.wp_prelogin_workflow_leave_button),
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            hideAndFinish();
                        }
                    });
            leaveDialog.show();
        }
    }

    /**
     * Store the post-signup auth information, and then logout since the user needs to
     * reevaluate the states of the app anyway.
     */
    public final void broadcastPostSignUp(Uri uri) {
        // With a token, the auth result is broadcast and the user is logged out. Without a token,
        // a completion dialog names the username and password hints instead.
        String token = uri.getQueryParameter("token");
        if (!StringUtils.isNullOrEmpty(token)) {
            Intent postSignupAuthBroadcast = new Intent("com.brivitra.patientengagement.authentication.broadcast.POST_SIGNUP_AUTH");
            postSignupAuthBroadcast.putExtra("IAuthenticationComponentAPI#EXTRA_POST_SIGNUP_AUTH_ORG_ID", webServer.getOrgId());
            postSignupAuthBroadcast.putExtra("IAuthenticationComponentAPI#EXTRA_POST_SIGNUP_AUTH_TOKEN", token);
            // In the welcome wizard sign-up flow, when no post-login URL was captured, the
            // broadcast defaults to the welcome wizard deep link.
            if (signUpFlow && StringUtils.isNullOrWhiteSpace(postLoginUrl)) {
                postLoginUrl = welcomeWizardFeature;
            }
            // The deep-link extra is added only when a URL is set.
            if (!StringUtils.isNullOrWhiteSpace(postLoginUrl)) {
                postSignupAuthBroadcast.putExtra("IAuthenticationComponentAPI#EXTRA_POST_SIGNUP_AUTH_DEEP_LINK_URL", postLoginUrl);
            }
            BroadcastManager.sendLocalBroadcast(this, postSignupAuthBroadcast);
            logout();
        }
        else {
            String username = webServer.getUsernameHint(this);
            String password = webServer.getPasswordHint(this);
            String signupCompleteDialogMessage = getString(R.string.wp_prelogin_signup_complete_message, username, password);
            showMessageDialog(getString(R.string.wp_prelogin_signup_complete_title), signupCompleteDialogMessage);
        }
    }

    /**
     * Get the start page url for the given type of account management.
     *
     */
    private void loadStartPage() {
        // Select the mobile site url for this account management type
        String url = "";

        // For Unknown, url stays "" and the server error path runs.
        switch (acctManagementType) {
            case SignUp:
                url = webServer.getSignupUrl();
                // signUpFlow is enabled only when the sign-up URL contains the welcome wizard
                // feature string.
                if (url.contains(welcomeWizardFeature)) {
                    signUpFlow = true;
                }
                break;
            case PasswordRecovery:
            case ResetPassword:
            case ResetPasswordOnMaxPasswordAttemptsExceeded:
                url = webServer.getPasswordRecoveryUrl();
                break;
            case UsernameRecovery:
                url = webServer.getUsernameRecoveryUrl();
                break;
        }

        if (StringUtils.isNullOrWhiteSpace(url)) {
            // If we don't have a url, alert the user.
            onServerError();
            return;
        }

        // Parse the url, insert some additional values we need for processing on the page
        String eUrl = UrlUtil.normalizeUrl(url);
        String languageCode = LocaleUtil.getCommandLocale().getCommandCode();
        Uri uri = Uri.parse(eUrl);

        if (queryParams != null) {
            // The map arrives as a raw HashMap, so every value must be a String or the cast
            // throws.
            for (String key : (Set<String>)queryParams.keySet()) {
                uri = uri.buildUpon()
                        .appendQueryParameter(key, (String) queryParams.get(key)).build();
            }
        }

        // lang and AppVersion are appended after any caller-supplied parameters.
        Uri loadUri = uri
                .buildUpon()
                .appendQueryParameter("lang", languageCode)
                .build()
                .buildUpon()
                .appendQueryParameter("AppVersion", "11.3.3")
                .build();
        // The start uri is kept with the extra query parameters, as it is loaded
        startUri = loadUri;
        webView.loadUrl(loadUri.toString());
    }

    /**
     * Creates the intent for this activity with the given parameters.
     *
     * @param context The context creating the intent.
     * @param server The web server for loading account management steps.
     * @param acctMgmtType The type of account management to perform
     *
     * @return An intent that can be used to start this activity with the given parameters.
     */
    public static Intent createIntent(Context context, WebServer server, AcctManagementType acctMgmtType, IPETheme theme) {
        Intent intent = new Intent(context, AccountManagementWebViewActivity.class);
        intent.putExtra("extrasserver", server);
        intent.putExtra("AcctMgmtType", acctMgmtType);

        // A theme that is not Serializable is dropped. onCreate then leaves theme null, and
        // resolveTheme falls back to DefaultTheme.
        if (theme instanceof Serializable) {
            Serializable serializableTheme = (Serializable)theme;
            intent.putExtra("extrasserver_theme", serializableTheme);
        }

        // Only the max-attempts variant carries extra query parameters. They are appended to the
        // start URL in loadStartPage.
        if(acctMgmtType == AcctManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded) {
            HashMap<String,String> queryParams = new HashMap<>();
            queryParams.put("maxpassfail", "1");
            intent.putExtra("queryparams", queryParams);
        }
        return intent;
    }

    /**
     * getValue and getEnum convert to and from the stored codes. An unmatched code maps to
     * Unknown.
     */
    public enum AcctManagementType {
        Unknown(0),
        SignUp(1),
        PasswordRecovery(2),
        UsernameRecovery(3),
        // Both of the below represent password reset
        ResetPassword(4),
        ResetPasswordOnMaxPasswordAttemptsExceeded(5);

        private final int _value;

        AcctManagementType(final int value) {
            this._value = value;
        }

        public int getValue() {
            return this._value;
        }

        public static AcctManagementType getEnum(final int i) {
            for (AcctManagementType value : values()) {
                if (value.getValue() == i) {
                    return value;
                }
            }
            return AcctManagementType.Unknown;
        }
    }

    // Login result codes passed in the moaction parameter
    public enum LoginResult {
        Unknown(0),
        LoginInactive(4),
        LoginDeleted(5),
        LoginExpired(6),
        UnauthWebsite(7),
        ProxyOnly(15),;

        private final int _value;

        LoginResult(final int value) {
            this._value = value;
        }

        public int getValue() {
            return this._value;
        }

        public static AccountManagementWebViewActivity.LoginResult getEnum(final int i) {
            for (AccountManagementWebViewActivity.LoginResult value : values()) {
                if (value.getValue() == i) {
                    return value;
                }
            }
            return AccountManagementWebViewActivity.LoginResult.Unknown;
        }
    }
}
