package epic.mychart.android.library.customactivities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.mychartweb.GetMyChartUrlResponse;
import com.brivitra.patientengagement.core.mychartweb.IWebSessionEventListener;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.mychartweb.WebSessionWebServiceAPI;
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;
import epic.mychart.android.library.webapp.GetLoginTokenResponse;
import epic.mychart.android.library.webapp.JavaScriptBridge;
import epic.mychart.android.library.webapp.Parameter;
import epic.mychart.android.library.webapp.WebAppLoginHelper;
import epic.mychart.android.library.webapp.WebSessionContextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * JavaScriptWebViewActivity is the primary Activity through which webview activities launch. All
 * communication with the JavaScript bridge takes place in this activity.
 */
public class JavaScriptWebViewActivity extends TitledWebViewActivity implements JavaScriptBridge.TitleListener, IRemoteOrganizationSupport {
    /** Informs the current state of the page loading. True means a page has finished loading. */
    public boolean pageLoaded = false;
    /** True when a workflow is completing but the callback isn't finished yet. */
    public boolean workflowCompleting = false;
    /** The URL at which the current workflow was started. */
    public String workflowStartUrl;
    /* True means that we've already hit the logout page or another possible endpoint, so we should not load anything if we hit this state again. This can happen due to the back or forward button being pressed. */
    public boolean logoutPageReached = false;
    /**
     * True by default, which means the option menu button is enabled. It is disabled while no
     * continue later button is found on the page.
     */
    public boolean backButtonEnabled = true;

    /**
     * This is set while the download prompt is open and cleared by DownloadDismissListener. While
     * it is true, onPageError only logs.
     */
    public boolean downloading = false;
    
    //scripts to find elements on the dom
    public final String hasPreviousStepScript = "(function(){try{var n=0;$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')!=='none'){n=1;return;}});return n;}catch(err){return 0;}})()";
    public final String clickPreviousStepScript = "try{$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')==='none'){return;}$(this).click();return false;});}catch(err){Android.closeWindow();}";
    public final String cancelWorkflowCountScript = "document.getElementsByClassName('button cancelworkflow').length";
    /**
     * This string is separate because it must be able to be overridden.
     */
    public final String clickCancelWorkflowScript = "try{document.getElementsByClassName('button cancelworkflow')[0].click();}catch(err){Android.closeWindow();}";
    public final String continueLaterCountScript = "document.getElementsByClassName('button continuelater').length";
    public final String clickContinueLaterScript = "try{document.getElementsByClassName('button continuelater')[0].click();}catch(err){Android.closeWindow();}";
    public final String popupCountScript = "document.getElementsByClassName('Popup').length";
    /**
     * This counts child organization popups and edit relationship popups together.
     * checkChildOrgPopup acts only when the total is exactly 1.
     */
    public final String childOrgPopupCountScript = "document.querySelectorAll('.childOrgPopup, .editrelpopup').length";
    public final String closeLightboxScript = "try{$(\".lightbox_overlay:visible\").each(function(index){$(this).click();});}catch(err){Android.closeWindow();}";
    public final String logoutScript = "try{makeLink('Home/Logout?skipCommunityLogout=1');}catch(err){Android.closeWindow();}";
    /**
     * This is the same link as logoutScript but without try, so its value can be passed to
     * Android.getUriPath.
     */
    public final String logoutLinkScript = "makeLink('Home/Logout?skipCommunityLogout=1')";
    //script to find and trigger ASP pages' mobile_back events
    public final String triggerMobileBackScript = "$afe.jq(window).trigger(\"mobile_back\");";
    /**
     * The string true is returned only when a jQuery mobile_back handler is bound. Otherwise the
     * function returns nothing.
     */
    public final String checkMobileBackHandlerScript = "(function(){if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {return \"true\"}})();";
    //script to find and execute MyChart pages' onMobileBack function.
    public final String checkMobileBackScript = "(function() {if(window.EpicPx != null && window.EpicPx.MobileIntegration != null && window.EpicPx.MobileIntegration.onMobileBack) {return \"true\"}return \"false\";})();";
    public final String invokeMobileBackScript = "window.EpicPx.MobileIntegration.onMobileBack();";

    /**
     * A support entry is pushed only when the page's wallet list exists. Otherwise the page is
     * left unchanged, and an error becomes the script's return value.
     */
    public final String enableDigitalWalletScript = "try {if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: true});}} catch(err) { return String(err); }";
    public final String disableDigitalWalletScript = "try {if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: false});}} catch(err) { return String(err); }";

    //This variable is used so that the back button handler doesn't get called twice
    //when hitting back in the titlebar and the back button
    public final AtomicBoolean backHandled = new AtomicBoolean(false);

    /**
     * This is restarted on each page start and cancelled in onPageLoaded and onDestroy. If it
     * fires, the base class server error is shown.
     */
    public Timer loadTimeoutTimer = null;
    public Timer loadingTimer = null;

    /**
     * This is set in requestAndLoadUrl. When true, logout just finishes, and onDestroy refreshes
     * the session instead of removing the saved one.
     */
    public boolean directLogin = false;

    /** Notifies the session setup is complete. */
    public IWebSessionEventListener sessionSetupListener;

    /** Notifies the session loading is complete. */
    public IWebSessionEventListener sessionLoadListener;

    /**
     * This is created in initializeWebView, so it is null until the web session queue reports
     * ready. logout tolerates that.
     */
    public JavaScriptBridge javaScriptBridge;

    /** The organization that this webview is currently valid for. */
    public OrganizationInfo organizationInfo = new OrganizationInfo();

    public String baseUrl2; //Scheme and host of the first loaded page. Used to remove the saved session when leaving.

    /**
     * True while a redirect URL received from the server is being loaded.
     */
    public boolean redirecting;

    /** The pending WebSession request to be refreshed when the session is active */
    public PendingWebRequest pendingRequest;
    /**
     * This is set by the first loadPendingRequest call after the current session has been cleared.
     * Only the next call requests the login token.
     */
    public boolean sessionStarted;

    /**
     * The View displaying the org info for the current (non-home server) organization.
     */
    public LinearLayout orgInfoView;
    /**
     * The ImageView holding the org's image logo.
     */
    public ImageView orgIconView;
    /**
     * The TextView holding the name of the org.
     */
    public TextView orgNameView;

    /**
     * The RelativeLayout that holds the WebView and the orgInfoView.
     * Needed so we can adjust its layout to bypass default AppBarLayout behavior.
     */
    public RelativeLayout webViewContainer;

    /*
       This view holds the progress bar and W-P logo.
        It is initially visible then hidden once the webpage is ready to be shown.
    */
    public View loadingContainer;

    /**
     * Sets the default content view for JavaScriptActivity.
     */
    @Override
    public int getContentViewLayout() {
        return R.layout.wp_web_view_with_loader;
    }

    /**
     * The base class web view setup waits until the web session queue completes and
     * initializeWebView runs it. The loading container is looked up first because onPageProgress
     * needs it.
     */
    @Override
    public void setupWebView() {
        loadingContainer = findViewById(R.id.Loading_Container);
        queueSessionReady();
    }

    /**
     * This runs once the session queue is complete. The bridge is registered as Android, the name
     * the page scripts here call: closeWindow, findElement and getUriPath.
     */
    public void initializeWebView() {
        super.setupWebView();

        //find the Views for OrgInfoView
        findOrgInfoViews();

        //the webViewContainer is used to bypass the AppBarLayout
        webViewContainer = (RelativeLayout) findViewById(R.id.wp_web_view_container);

        //If we don't have any allowed hosts, we have to populate some defaults that won't break anything
        if(allowedHosts == null) {
            // This is the fallback when the server sent no allowed hosts: only the host of baseUrl
            // is allowed. If that host is empty, allowedHosts stays null.
            Uri url = Uri.parse(baseUrl);
            if (url != null) {
                String host = url.getHost();
                if (!TextUtil.isNullOrEmpty(host)) {
                    allowedHosts = new ArrayList<String>();
                    allowedHosts.add(host);
                }
            }
        }

        javaScriptBridge = new JavaScriptBridge(this);
        if (supportsDownloads()) {
            webView.setDownloadListener(createDownloadListener());
            javaScriptBridge.setDownloadsEnabled(true);
        }

        javaScriptBridge.setDigitalWalletListener(enabled -> JavaScriptWebViewActivity.this.updateDigitalWalletSupport(enabled));
        javaScriptBridge.setTitleListener(this);
        webView.addJavascriptInterface(javaScriptBridge, "Android");
    }

    /**
     * Finds the org info views and shows the organization's logo and name for an external organization.
     */
    public final void findOrgInfoViews() {
        // This is called again after a login token response. It only ever makes the org view
        // visible, for an external organization.
        orgInfoView = (LinearLayout) findViewById(R.id.webview_orgInfoView);
        orgIconView = (ImageView) findViewById(R.id.webview_orgIconView);
        orgNameView = (TextView) findViewById(R.id.webview_orgNameView);
        if (organizationInfo.isExternal()) {
            orgInfoView.setVisibility(View.VISIBLE);
            CommunityUtil.loadOrganizationLogo(this, organizationInfo, orgIconView);
            orgNameView.setText(organizationInfo.getOrganizationName());
        }
    }

    /**
     * Prompts the user to download a file served from the host of the base URL.
     * @param url The url of the file.
     * @param userAgent The user agent listed for the download.
     * @param contentDisposition The content disposition for the file.
     * @param mimetype The mimetype for the file.
     * @param contentLength The length of the current content.
     */
    /**
     * Called when the user declines the download prompt; nothing is downloaded. The dismiss
     * listener clears downloading for every outcome.
     */
    public void onDownloadCancelled() {
        Log.d("JavaScriptWebView", "Download declined");
    }

    public final void handleDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        //make sure that we have a link
        if(url == null) {
            return;
        }

        //make sure the link is valid
        Uri downloadUri = Uri.parse(url);
        if (downloadUri == null) {
            return;
        }

        //customer service links are not downloaded
        if(DeepLinkFeatureIdentifier.CUSTOMER_SERVICE.getFeatureString().equalsIgnoreCase(downloadUri.getQueryParameter("mode"))) {
            return;
        }

        //prompt the user to determine if they want to download
        String downloadUrlHost = downloadUri.getHost();
        if(!TextUtil.isNullOrEmpty(downloadUrlHost)) {

            String baseUrlHost = Uri.parse(baseUrl).getHost();

            // A download is offered only when its host matches the host of baseUrl, ignoring case.
            // Links to any other host are ignored without a prompt.
            if(downloadUrlHost.equalsIgnoreCase(baseUrlHost)) {

                //set the downloading boolean for later use
                downloading = true;

                //set up the alertDialog
                AlertDialog.Builder downloadAlertBox = new AlertDialog.Builder(this);
                FileDownloadArgs fda = new FileDownloadArgs(downloadUri, userAgent, contentDisposition, mimetype, contentLength);
                // The organization context is captured now. The confirm listener builds the
                // DownloadManager request from it when Yes is tapped.
                OrganizationContext context = ContextProvider.get().getContext();

                //set the message, yes/no buttons and the onclick listeners
                DialogInterface.OnClickListener downloadConfirmListener = new DownloadConfirmListener(this, fda, context);
                DialogInterface.OnClickListener downloadCancelListener = new DownloadCancelListener(this);
                DialogInterface.OnDismissListener onDismissListener = new DownloadDismissListener(this);

                // The dismiss listener runs however the dialog closes, so downloading is cleared
                // after Yes, No or a back press.
                downloadAlertBox.setMessage(getString(R.string.wp_webview_download_prompt))
                                .setPositiveButton(getString(R.string.wp_generic_yes), downloadConfirmListener)
                                .setNegativeButton(getString(R.string.wp_generic_no), downloadCancelListener)
                                .setOnDismissListener(onDismissListener);

                //show the alert box
                downloadAlertBox.show();
            }
        }
    }

    /**
     * Adjusts the bottom margin of the webViewContainer as the AppBarLayout scrolls.
     * @param appbarLayout The appbarLayout that contains the collapsingToolbar
     * @param verticalOffset The vertical offset of the appbarLayout.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appbarLayout, int verticalOffset) {
        // The bottom margin is the appbar height plus the offset. The offset is 0 when expanded
        // and negative while collapsing. For example, a 200 px bar scrolled up 150 px leaves a 50
        // px margin. The WebView's own margins are reset so only the container margin applies.
        super.onOffsetChanged(appbarLayout, verticalOffset);

        if(webViewContainer != null && appbarLayout != null) {
            //used to adjust the margin between orgInfoView and verticalOffset
            int appbarHeight = appbarLayout.getMeasuredHeight();
            ViewGroup.MarginLayoutParams webViewContainerLayoutParams = (ViewGroup.MarginLayoutParams) webViewContainer.getLayoutParams();
            webViewContainerLayoutParams.setMargins(0, 0, 0, appbarHeight + verticalOffset);

            ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).setMargins(0, 0, 0, 0);

            //sets the new layoutParams for the webViewContainer
            webViewContainer.requestLayout();
        }
    }

    @Override
    public void onResume() {
        if (DeviceUtil.getCustomTabsOpened()) {
            DeviceUtil.setCustomtabsOpened(false);
        }

        super.onResume();
    }

    @Override
    public void setupViews() {
        super.setupViews();

        // Configure edge-to-edge system bars.
        View statusBarBackground = findViewById(R.id.wp_sudo_status_bar);
        View navigationBarBackground = findViewById(R.id.wp_sudo_action_bar);
        View rootComponentView = findViewById(R.id.wp_root_component_view);
        View mainLayoutView = findViewById(R.id.wp_main_layout_view);
        View webViewContainer = findViewById(R.id.wp_web_view_container);

        SystemBarsUtils.configureEdgeToEdge(this, statusBarBackground, navigationBarBackground, rootComponentView, mainLayoutView, webViewContainer);
    }

    @Override
    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        // While the download prompt is up, errors are only logged, so starting a download does not
        // close the page. A host lookup failure shows the service error. Any other failure shows
        // the server error, which also logs out.
        if (downloading) {
            Log.d("JavaScriptWebView", "ReceivedError called while downloading:" + description);
        } else if (errorCode == -2) { // WebViewClient.ERROR_HOST_LOOKUP
            ServiceError error = new ServiceError();
            showNetworkOrServerError(true, error, false);
        } else {
            showServerError();
        }
    }

    @Override
    public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        showServerError();
    }

    @Override
    public void onPageProgress(WebView view, int progress) {
        // At 100 the pending delay is cancelled, so pages that finish within a second never show
        // the loader.
        if (progress == 100) { //Check for complete
            if (loadingTimer != null) {
                loadingTimer.cancel();
                loadingTimer = null;
            }
            if(loadingContainer.getVisibility() == View.VISIBLE) {
                loadingContainer.setVisibility(View.GONE);
                setWebViewAlpha(true);
            }
            view.setClickable(true);
        } else if (loadingTimer == null) {
            view.setClickable(false);
            //Start a 1 second timer, that way most pages don't show the loading view
            final TimerTask showLoading = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on a timer thread, so the views are changed on the UI
                    // thread.
                    runOnUiThread(() -> {
                        setWebViewAlpha(false);
                        loadingContainer.setVisibility(View.VISIBLE);
                    });
                }
            };
            loadingTimer = new Timer();
            loadingTimer.schedule(showLoading, 1000);
        }
    }

    /**
     * Sets the alpha of the webView to the desired value. Also makes sure that the webView is visible.
     * @param fullOpacity Indicates whether to make the webView one hundred percent opaque.
     */
    public void setWebViewAlpha(boolean fullOpacity) {
        if(webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
        webView.setAlpha((fullOpacity) ? 1 : 0.5f);
    }

    /**
     * Creates the DownloadListener object for this Activity's WebView. Subclasses can override to provide their own
     * DownloadListener.
     * @return an DownloadListener for this webView
     */
    public DownloadListener createDownloadListener() {
        return (url, userAgent, contentDisposition, mimeType, contentLength)
                -> handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
    }


    //Called by the JavaScript bridge when the page reports its title
    @Override
    public void onTitleChanged(String newTitle) {
        // Bridge calls can arrive off the UI thread, so the title is applied through
        // runOnUiThread.
        runOnUiThread(() -> applyTitle(newTitle));
    }

    /**
     * Updates the web activity title.
     *
     * @param titleText The title.
     */
    private void applyTitle(String titleText) {
        setTitle(titleText);
    }

    /**
     * Before any page has loaded this simply finishes. Otherwise it starts the back chain once.
     * backHandled stops a second press from starting it again until loadUrlNow or goBack resets
     * it. Always returns true.
     */
    @Override
    public boolean shouldInterceptBack()
    {
        if (!pageLoaded) {
            this.finish();
        }
        else if (!backHandled.getAndSet(true)) {
            workflowCompleting = true;
            checkPopupOnUiThread();
        }
        return true;
    }

    /**
     * Takes care of reading extras passed in through the intent.
     *
     * @param extras The intent passed into this Activity.
     */
    @Override
    public void readIntentExtras(Intent extras)
    {
        // Only the first h2g_org_id parameter, compared without case, is used, and it gets an
        // empty name. A missing or empty list leaves the default organizationInfo.
        super.readIntentExtras(extras);

        if(extras.hasExtra("queryparameters")) {
            List<Parameter> queryParameters = extras.getParcelableArrayListExtra("queryparameters");
            if (queryParameters == null || queryParameters.isEmpty()) {
                return;
            }

            for(Parameter parameter : queryParameters) {
                if("h2g_org_id".equalsIgnoreCase(parameter.getName())) {
                    organizationInfo = new OrganizationInfo(parameter.getValue(), "", true);
                    return;
                }
            }
        }
    }

    @Override
    public void showServerError() {
        // Every server error also logs out, which eventually finishes the activity.
        Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        logout();
    }

    // Start logout procedure to avoid webview shared cookie
    public void logout()
    {
        // The callback must be set before the script runs, because the script answers through
        // Android.getUriPath. onNavigate appends the returned path directly after scheme, "://"
        // and the host of baseUrl, so the path has to start with a slash.
        if(javaScriptBridge != null) {
            javaScriptBridge.setScriptResultCallback(new JavaScriptBridge.ScriptResultCallback(){
                @Override
                public void onClose() {
                    JavaScriptWebViewActivity.this.finish();
                }

                @Override
                public void onNavigate(String param1String) {
                    Uri url = Uri.parse(JavaScriptWebViewActivity.this.baseUrl);
                    String script = url.getScheme() + "://" + url.getHost() + param1String;
                    JavaScriptWebViewActivity.this.runScript(script);
                }
            });
        }
        // With direct login the page logout is skipped and the activity just finishes. onDestroy
        // then refreshes the session instead of removing it.
        if (directLogin) {
            finish();
        } else {
            // The first makeLink call navigates to logout, and any error in it closes the window.
            // The value of the second call is handed to Android.getUriPath.
            runScript("javascript:(function(){" + logoutScript + "Android.getUriPath(" + logoutLinkScript + ");})()");
        }
    }

    public void logoutFromWorkflow() {
        logout();
    }

    /**
     * Closes the page through its continue later button if one is present; otherwise logs out.
     */
    @Override
    public void finishActivity() {
        // Same guard as shouldInterceptBack: finish before any page has loaded, otherwise handle this only
        // once until backHandled is reset.
        if (!pageLoaded) {
            this.finish();
        }
        else if (!backHandled.getAndSet(true)) {
            workflowCompleting = true;
            continueLater();
        }
    }

    public String getCancelWorkflowScript()
    {
        return clickCancelWorkflowScript;
    }

    /**
     * History takes precedence over the page's previous step button. backHandled is reset here
     * because goBack does not go through loadUrlNow.
     */
    public void navigateBack()
    {
        //Webview takes back precedence if it can go back
        if(webView.canGoBack()) {
            webView.goBack();
            backHandled.set(false);
        } else {
            goToPreviousStep();
        }
    }

    @Override
    public void closeWebView() {
        // Unlike finishActivity this is not guarded by backHandled, so every call logs out again.
        if (!pageLoaded) {
            this.finish();
        }
        else {
            workflowCompleting = true;
            logout();
        }
    }

    public String getCancelWorkflowCountScript()
    {
        return cancelWorkflowCountScript;
    }

    /**
     * This loads url in the webview.
     * @param url The url to load in the webview
     */
    private void loadUrlNow(String url) {
        if(webView != null) {
            webView.loadUrl(url);
        }
        // allow back button handling again.
        backHandled.set(false);
    }

    /**
     * Returns false when no application component is registered.
     */
    public boolean isPrintingEnabled() {
        IApplicationComponentAPI app = ComponentAPIProvider.getComponentAPIProvider().get(
                ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (app == null) {
            return false;
        }
        return app.isPrintingSupported();
    }

    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    /**
     * @return Whether the option menu button is enabled.
     */
    @Override
    public boolean isOptionsMenuEnabled() {
        return backButtonEnabled;
    }

    /**
     * @return Whether this activity handles file downloads from the web view.
     */
    public boolean supportsDownloads() {
        return true;
    }

    /**
     * Returns a string that should be evaluated in order to find the number of elements that match the continue later lookup.
     * Subclasses will override this string to change which script is being evaluated.
     * @return Continue later script.
     */
    public String getContinueLaterCountScript() {
        return continueLaterCountScript;
    }

    /**
     * Enables the option menu button when a continue later button is found on the page and disables it otherwise.
     * The result is delivered through the JavaScript bridge.
     */
    public void checkContinueLaterButton() {
        // This applies only when buttonType is 2; any other value leaves backButtonEnabled
        // unchanged.
        if (buttonType == 2) {
            // The menu is refreshed only when the state flips, so repeated loads with the same
            // result do not redraw it.
            javaScriptBridge.setNavigationCallback(new JavaScriptBridge.NavigationCallback(){
                @Override
                public void onSuccess() {
                    if (!JavaScriptWebViewActivity.this.backButtonEnabled) {
                        JavaScriptWebViewActivity.this.backButtonEnabled = true;
                        JavaScriptWebViewActivity.this.refreshOptionsMenu();
                    }
                }

                @Override
                public void onFailure() {
                    if (JavaScriptWebViewActivity.this.backButtonEnabled) {
                        JavaScriptWebViewActivity.this.backButtonEnabled = false;
                        JavaScriptWebViewActivity.this.refreshOptionsMenu();
                    }
                }
            });

            runScript("javascript:(function(){Android.findElement(" + getContinueLaterCountScript() + ");})()");
        }
    }

    /**
     * evaluateJavascript must be called on the UI thread, so callers that may be off it use this.
     */
    public final void checkPopupOnUiThread() {
        runOnUiThread(this::checkPopupOpen);
    }

    public final void checkPopupOpen() {
        //if popupCount is "" or not a positive number, no popup is considered open
        webView.evaluateJavascript(popupCountScript, new PopupCountCallback(this));
    }

    /**
     * Clicks the continue later button if present; otherwise logs out.
     */
    public void continueLater() {
        // This inlines the continue later count and click scripts instead of calling
        // getContinueLaterCountScript, so overriding that getter does not change this method.
        javaScriptBridge.setNavigationCallback(new JavaScriptBridge.NavigationCallback(){
            @Override
            public void onSuccess() {
                JavaScriptWebViewActivity.this.runScript("javascript:(function(){try{document.getElementsByClassName('button continuelater')[0].click();}catch(err){Android.closeWindow();}})()");
            }

            @Override
            public void onFailure() {
                runOnUiThread(this::logoutNow);
            }

            private void logoutNow() {
                JavaScriptWebViewActivity.this.logout();
            }
        });
        runScript("javascript:(function(){Android.findElement(document.getElementsByClassName('button continuelater').length);})()");
    }

    /**
     * Clicks the visible previous step button if present; otherwise cancels the workflow.
     */
    public void goToPreviousStep() {
        // The count script yields 1 for a visible previous step button whose display is not none,
        // and 0 otherwise or on a script error, so an error leads to cancelWorkflow.
        javaScriptBridge.setNavigationCallback(new JavaScriptBridge.NavigationCallback() {
            @Override
            public void onSuccess() {
                JavaScriptWebViewActivity.this.runScript("javascript:(function(){try{$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')==='none'){return;}$(this).click();return false;});}catch(err){Android.closeWindow();}})()");
            }

            @Override
            public void onFailure() {
                JavaScriptWebViewActivity.this.cancelWorkflow();
            }
        });
        runScript("javascript:(function(){Android.findElement((function(){try{var n=0;$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')!=='none'){n=1;return;}});return n;}catch(err){return 0;}})());})()");
    }

    /**
     * Triggers mobile_back when a child org or edit relationship popup is open. Otherwise closes the
     * lightbox if a popup is found, or goes to the previous step.
     */
    public void checkChildOrgPopup() {
        // A count of exactly 1 triggers mobile_back. Zero, or two or more, falls through to the
        // generic Popup lookup, which closes visible lightbox overlays when the bridge reports a
        // match and otherwise goes to the previous step.
        webView.evaluateJavascript(childOrgPopupCountScript, new ValueCallback(){
            public void onChildOrgPopupChecked(String param1String) {
                if (!TextUtil.isNullOrEmpty(param1String) && param1String.equals("1")) {
                    JavaScriptWebViewActivity.this.runScript("javascript:(function(){" + triggerMobileBackScript + "})()");
                    return;
                }
                JavaScriptBridge.NavigationCallback navigationCallback = new JavaScriptBridge.NavigationCallback() {
                    //closes the lightbox
                    @Override
                    public void onSuccess() {
                        JavaScriptWebViewActivity.this.runScript("javascript:(function(){" + closeLightboxScript + "})()");
                    }

                    @Override
                    public void onFailure() {
                        JavaScriptWebViewActivity.this.goToPreviousStep();
                    }
                };
                JavaScriptWebViewActivity.this.javaScriptBridge.setNavigationCallback(navigationCallback);
                JavaScriptWebViewActivity.this.runScript("javascript:(function(){Android.findElement(document.getElementsByClassName('" + "Popup" + "').length);})()");
            }

            @Override
            public void onReceiveValue(Object param1Object) {
                this.onChildOrgPopupChecked((String)param1Object);
            }
        });
    }

    /**
     * This uses the overridable getters for both the count and the click. With no cancel button
     * the user is logged out through logoutFromWorkflow.
     */
    public void cancelWorkflow() {
        JavaScriptBridge.NavigationCallback navigationCallback = new JavaScriptBridge.NavigationCallback() {
            @Override
            public void onSuccess() {
                //clicks the cancel workflow button
                JavaScriptWebViewActivity.this.runScript("javascript:(function(){" + JavaScriptWebViewActivity.this.getCancelWorkflowScript() + "})()");
            }

            @Override
            public void onFailure() {
                runOnUiThread(this::logoutNow);
            }

            private void logoutNow() {
                JavaScriptWebViewActivity.this.logoutFromWorkflow();
            }
        };
        javaScriptBridge.setNavigationCallback(navigationCallback);
        runScript("javascript:(function(){Android.findElement(" + getCancelWorkflowCountScript() + ");})()");
    }

    /**
     * Checks whether the current page is a valid page.
     *
     * @param url URL of the current page being loaded.
     * @return True if the page can be loaded, false if it is an error page.
     */
    public boolean isValidPage(String url) {
        // Invalid pages are err.asp, default.asp with neither mode nor action, and inside.asp
        // whose mode starts with error before the first comma, e.g. mode=Error,Foo. A URL with no
        // last path segment counts as valid.
        Uri currentUri = Uri.parse(url);
        String uriPath = currentUri.getLastPathSegment();
        if (TextUtil.isNullOrEmpty(uriPath)) {
            return true;
        }
        String mode = currentUri.getQueryParameter("mode");
        String action = currentUri.getQueryParameter("action");
        if (uriPath.equalsIgnoreCase("err.asp")) {
            return false;
        } else if (uriPath.equalsIgnoreCase("default.asp") && mode == null && action == null) {
            return false;
        } else if (uriPath.equalsIgnoreCase("inside.asp")) {
            if (mode != null) {
                String[] params = mode.split(",");
                if (params.length > 0 && params[0].equalsIgnoreCase("error")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**This is called when a page URL carries moworkflow=complete.*/
    public void onWorkflowComplete(Uri uri) {
        // Clearing pageLoaded makes the next back, close or finish request finish the activity
        // directly, until the next page load sets it again.
        this.pageLoaded = false;
    }

    /**
     * This is called when a page URL carries moworkflow=completeandclose. Logs out, which eventually finishes the activity.
     *
     * @param uri The URI of the current webpage.
     */
    public void onWorkflowCompleteAndClose(Uri uri) {
        logout();
    }

    /**
     * Adds a host, in lowercase, to the list of allowed hosts.
     *
     * @param host Host to add to the allowed hosts list.
     * @return True if the host was successfully added, False otherwise.
     */
    public boolean addAllowedHost(String host) {
        // Hosts are lowercased with Locale.US so the device locale cannot change the letters.
        // Duplicates are not filtered.
        if (StringUtils.isNullOrWhiteSpace(host)) {
            return false;
        }
        if (allowedHosts == null) {
            allowedHosts = new ArrayList<String>();
        }
        allowedHosts.add(host.toLowerCase(Locale.US));
        return true;
    }

    /**
     * This method will determine which action the current URI wants to do
     * with the completion of a workflow and will handle that situation.
     *
     * @param url The url of the current webpage.
     */
    public void handleWorkflowUrl(String url) {
        // Only complete, completeandclose and start are acted on, compared without case. Any other
        // value is ignored.
        Uri uri = Uri.parse(url);

        //check for workflow URLs
        Set<String> queryParams = uri.getQueryParameterNames();
        if (queryParams.contains("moworkflow")) {
            String moworkflowParam = uri.getQueryParameter("moworkflow");

            if (moworkflowParam.equalsIgnoreCase("complete")) {
                this.onWorkflowComplete(uri);
            }
            else if (moworkflowParam.equalsIgnoreCase("completeandclose")) {
                this.onWorkflowCompleteAndClose(uri);
            }
            //remember where the workflow started
            else if (moworkflowParam.equalsIgnoreCase("start")) {
                workflowStartUrl = uri.toString();
            }
        }
    }

    public void setResultCode(boolean pendingNavigation)
    {
        setResultWithIntent(pendingNavigation, null);
    }

    public void setResultWithIntent(boolean pendingNavigation, Intent intent)
    {
        // True maps to RESULT_OK and false to RESULT_CANCELED. The intent is attached only when
        // one is given.
        this.pendingNavigation = pendingNavigation;
        int resultCode = (pendingNavigation) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if(intent == null) {
            setResult(resultCode);
        } else {
            setResult(resultCode, intent);
        }
    }

    @Override
    public void onPageStarting(WebView view, String url, Bitmap favicon)
    {
        //If we have already reached the logout page, then stop even trying to load this content
        if (!this.logoutPageReached) {
            // Each page start cancels the previous timeout and starts a fresh 20 second one. Once
            // the logout page has been reached, no timeout is started.
            if (loadTimeoutTimer != null) {
                loadTimeoutTimer.cancel();
            }
            final TimerTask loadTimeoutTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This calls the base class showServerError, bypassing the override here that
                    // also logs out.
                    runOnUiThread(JavaScriptWebViewActivity.super::showServerError);
                }
            };
            loadTimeoutTimer = new Timer();
            //Set a 20 second load timeout - if the timer is not canceled in onPageLoaded, then we show an error
            loadTimeoutTimer.schedule(loadTimeoutTimerTask, 1000 * 20);
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        // The timeout is cancelled before any other check, so an empty URL or an invalid page does
        // not also trigger it.
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
        }

        if (StringUtils.isNullOrWhiteSpace(url)) {
            // We got loaded with no URL! Display an error rather than nothing.
            super.showServerError();
            return;
        }

        if (logoutPageReached)
        {
            //We have already reached a logout page, preventing any content from being shown
            //We need to hide the webview so we do not flash any old/incomplete page before finishing
            webView.setVisibility(View.GONE);
            this.finish();
        }
        else
        {
            // pageLoaded stays true until onWorkflowComplete clears it.
            if (!pageLoaded) {
                pageLoaded = true;
            }

            didLoadOnce = true;

            //Show the server error if the page is invalid.
            if (!isValidPage(url)) {
                showServerError();
            } else {
                // workflowCompleting is cleared only when the loaded page is valid.
                workflowCompleting = false;
                checkContinueLaterButton();

                // baseUrl2 is set once, from the first valid page; later loads never replace it.
                if(TextUtil.isNullOrEmpty(baseUrl2)) {
                    Uri uri = Uri.parse(url);
                    baseUrl2 = uri.getScheme() + "://" + uri.getHost();
                }
            }
        }
    }

    public final void clearSavedSession() {
        UrlUtil.removeSavedSession(baseUrl2, true);
    }

    @Override
    public boolean handleUrlLoading (WebView view, String url)
    {
        // Order matters here. Finishing URIs are checked first, then the base class. Only URLs
        // neither of them handled are checked for logout and workflow parameters. Once a logout
        // URL has been seen, any later unhandled navigation finishes the activity.
        boolean handled = handleSiteUrl(url);

        if (!handled)
        {
            handled = super.handleUrlLoading(view, url);
        }

        //now determine whether or not the logout page has been reached -- preventing other content loads
        if (!handled)
        {
            //if we've already hit the logout page, we don't want any other content to be loaded
            if (logoutPageReached) {
                this.finish();
            } else {
                logoutPageReached = isLogoutUrl(url);
                handleWorkflowUrl(url);
            }
        }
        return handled;
    }

    /**
     * A URL counts as logout for bye.asp, or for action=logout anywhere in the lowercased URL. A
     * URL with no path segment never counts, even with action=logout.
     */
    public boolean isLogoutUrl(String url)
    {
        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();

        if (TextUtil.isNullOrEmpty(path)) {
            return false;
        } else if (path.equalsIgnoreCase("bye.asp")) {
            return true;
        } else if (TextUtil.toLowerCase(url).contains("action=logout")) {
            return true;
        }
        return false;
    }

    /**
     * The success flag is ignored, and the web view is set up either way.
     */
    private void onSessionReady(boolean success) {
        initializeWebView();
    }

    private void onNewSessionReady(boolean success) {
        loadPendingRequest();
    }

    /**
     * A failed direct URL request falls back to the login token path.
     */
    private void handleUrlRequestFailure(WebServiceFailedException ex) {
        loadPendingRequest();
    }

    /**
     * This works in two phases. The first call clears the current session, sets sessionStarted and
     * waits for the queue. onNewSessionReady calls back in to request the login token. With no
     * pending request or no base context it shows an error and finishes.
     */
    public final void loadPendingRequest() {
        if (isFinishing()) {
            return;
        }

        if ((pendingRequest != null) && (getBaseContext() != null)) {
            // Any redirect in progress is treated as over once a fresh token is requested.
            redirecting = false;
            try {
                if (!sessionStarted) {
                    // Start a new session first; the pending request is loaded once it is ready
                    sessionStarted = true;
                    WebSessionManager.clearCurrentSession(getBaseContext());
                    WebSessionManager.addWebSessionQueueCompleteListener(true, success -> onNewSessionReady(success));
                    return;
                }

                WebAppLoginHelper.createLoginTokenTask(null, pendingRequest.getPath(), pendingRequest.getParameters(), pendingRequest.isPost(), pendingRequest.getContextType(),
                        new WebAppLoginHelper.LoginTokenCallback() {
                            @Override public void onTokenRequestFailed(ServiceError error) {
                                handleError(error, true);
                            }

                            @Override
                            public void onTokenReceived(String loginTokenResponse, boolean allowRedirect)
                            {
                                GetLoginTokenResponse response = (GetLoginTokenResponse) XmlParserUtil.parse(loginTokenResponse, "GetMyChartLoginTokenResponse", GetLoginTokenResponse.class);
                                boolean printEnabled = JavaScriptWebViewActivity.this.isPrintingEnabled();
                                if(response.getOrganizationInfo() != null) {
                                    organizationInfo = response.getOrganizationInfo();
                                    findOrgInfoViews();

                                    //for an external organization, printing stays on only if it is explicitly allowed
                                    if(organizationInfo != null && organizationInfo.isExternal() && !response.isPrintingAllowed()) {
                                        printEnabled = false;
                                    }
                                }
                                setPrintEnabled(printEnabled);

                                // The jump token URL is registered as cacheable before it is
                                // loaded.
                                WebViewDeepCache.addCacheableSiteForJumpTokenUrl(response.getUrl());
                                loadRedirectedUrl(response.getUrl(), response.getAllowedHosts(), response.isSsoPost(), response.getUriEncodedSsoPostData(), response.getOrganizationInfo());
                            }
                        }, pendingRequest.isOrganizationSpecified(), pendingRequest.getOrganizationId());
                // This is cleared as soon as the token task is created, before its callback runs,
                // so another call before a new request is queued finds none and finishes.
                pendingRequest = null;
            } catch (IOException e) {
                ServiceError error = new ServiceError();
                error.setException(e);
                handleError(error, true);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.wp_generic_servererror), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Queue a web session activity for the current context.
     *
     * @param path String url of the web session content.
     * @param parameters List of additional URL parameters to add to the web session activity.
     * @param isPost True if this request is a POST request; otherwise false.
     */
    public void startWebSession(String path, List parameters, boolean isPost) {
        startWebSessionWithOrg(path, parameters, isPost, getContextType());

    }

    public void startWebSessionWithOrg(String path, List parameters, boolean isPost, int contextType)
    {
        // An organization ID on organizationInfo makes the request organization specific, which
        // also rules out the direct URL.
        if((organizationInfo != null) && !TextUtil.isNullOrEmpty(organizationInfo.getOrganizationID()))
        {
            queueWebSession(path, parameters, isPost, contextType, true, organizationInfo.getOrganizationID());
        }
        else
        {
            queueWebSession(path, parameters, isPost, contextType, false, "");
        }
    }

    /** Requests and loads the URL once the web session queue is complete */
    public void queueWebSession(final String path, final List parameters, final boolean isPost, final int contextType, final boolean organizationSpecified, final String orgId)
    {
        // Any older pending request is dropped. requestAndLoadUrl creates a new one when the queue
        // completes.
        pendingRequest = null;
        // The listener is kept in a field, replacing any earlier one.
        sessionSetupListener = success -> requestAndLoadUrl(path, parameters, isPost, contextType, organizationSpecified, orgId, success);
        WebSessionManager.addWebSessionQueueCompleteListener(sessionSetupListener);
    }

    public final void requestAndLoadUrl(final String path, final List parameters, final boolean isPost, final int
            contextType, final boolean organizationSpecified, final String orgId, final boolean success)
    {
        pendingRequest = new PendingWebRequest(path, parameters, isPost, contextType, organizationSpecified, orgId);

        // directLogin is set only when the direct URL path below is taken.
        directLogin = success && shouldUseDirectUrl(organizationSpecified) &&
                !organizationSpecified && WebSessionManager.isDirectUrlSupported(SessionContext.getUserContext());

        // A direct URL needs queue success, no organization specified, direct URL support, a
        // session that is set up, and the current patient index equal to contextType. Otherwise
        // the login token path is used.
        if(directLogin)
        {
            UserContext user = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser());
            PatientContext patient = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentUser().getPatientAt(contextType));
            //need to convert base MyChart Parameter to core Parameter
            ArrayList<com.brivitra.patientengagement.core.mychartweb.Parameter> convertedParams = null;
            // A null parameter list stays null rather than becoming empty. Each entry must be a
            // library Parameter and is copied by name and value.
            if (parameters != null) {
                convertedParams = new ArrayList<com.brivitra.patientengagement.core.mychartweb.Parameter>();
                for (Parameter parameter : (List<Parameter>)parameters) {
                    convertedParams.add(new com.brivitra.patientengagement.core.mychartweb.Parameter(parameter.getName(), parameter.getValue()));
                }
            }
            MyChartWebArgs args = new MyChartWebArgs(user, patient, path, convertedParams);
            IWebService webService = WebSessionWebServiceAPI.requestMyChartUrl(args);
            if(webService != null) {
                webService
                    .setCompleteListener((OnWebServiceCompleteListener<GetMyChartUrlResponse>) response -> onMyChartUrlReceived(response))
                    .setErrorListener(e -> handleUrlRequestFailure(e))
                    .run();
            }
            else {
                // With no web service available, this falls back to the login token path.
                loadPendingRequest();
            }
        } else { //It wasn't possible to use the direct url, so we need to use the login token
            loadPendingRequest();
        }
    }

    /**
     * Printing is only ever turned on here, never off. An empty redirect falls back to the login
     * token path. Otherwise redirecting is set, so a finishing URL retries through
     * loadPendingRequest instead of closing.
     */
    public final void onMyChartUrlReceived(GetMyChartUrlResponse response) {
        if(isPrintingEnabled()) {
            setPrintEnabled(true);
        }

        if (StringUtils.isNullOrWhiteSpace(response.getRedirectURL())) {
            loadPendingRequest();
        } else {
            redirecting = true;
            loadRedirectedUrl(response.getRedirectURL(), response.getAllowedHosts(), false, "", null);
        }
    }

    /**
     * The redirect URL becomes the new baseUrl, and its host is always allowed in addition to the
     * given hosts. initializeWebView runs again once the session queue completes, creating a new
     * bridge each time.
     */
    public void loadRedirectedUrl(String redirectUrl, List allowedHosts, boolean isSsoPost, String uriEncodedSsoPostData, OrganizationInfo organizationInfo) {

        if (organizationInfo != null) {
            this.organizationInfo = organizationInfo;
        }

        if(allowedHosts != null){
            for(String host : (List<String>) allowedHosts){
                addAllowedHost(host);
            }
        }
        baseUrl = redirectUrl;
        addAllowedHost(Uri.parse(redirectUrl).getHost());
        if (isSsoPost) {
            // This is set only for an SSO post. Otherwise any earlier postData is kept.
            this.postData = uriEncodedSsoPostData;
        }

        //set the cookie so the mobile versions of content load
        WebUtil.setMobileOptimizedCookie(Uri.parse(redirectUrl));

        //verify the new url is valid and load it
        if(URLUtil.isValidUrl(baseUrl)) {
            queueSessionReady();
        } else {
            showServerError();
        }
    }

    public final void queueSessionReady() {
        sessionLoadListener = success -> onSessionReady(success);
        WebSessionManager.addWebSessionQueueCompleteListener(sessionLoadListener);
    }

    /**
     * Queue a web session activity for the current context type.
     *
     * @param path String url of the web session content.
     * @param parameters List of additional URL parameters to add to the web session activity.
     * @param isPost True if this request is a POST request; otherwise false.
     */
    public void queueWebSessionDefault(String path, List parameters, boolean isPost, boolean organizationSpecified, String orgId)
    {
        queueWebSession(path, parameters, isPost, getContextType(), organizationSpecified, orgId);
    }

    public final boolean hasLoginError(Uri uri) {
        // Any status parameter equal to ErrorDuringLogin, ignoring case, counts. Other status
        // values do not.
        List<String> statusQueryParams = uri.getQueryParameters("status");

        //check if there's a status query parameter
        if (statusQueryParams == null) {
            return false;
        }

        //iterate through to see if there's an Error During Login status, there can be multiple status query parameters
        for (String statusQueryParam : statusQueryParams) {
            if (!StringUtils.isNullOrWhiteSpace(statusQueryParam) && ("ErrorDuringLogin").equalsIgnoreCase((statusQueryParam))){
                return true;
            }
        }

        return false;
    }

    /**
     * Only http and https URLs are checked. During a redirect a finishing URL retries the pending
     * request once, because redirecting is cleared first. Otherwise it shows an error and
     * finishes. Returns true when the URL was consumed here.
     */
    public boolean handleSiteUrl(String url) {
        boolean finishUriFound = false;
        Uri currentUri = Uri.parse(url);
        if (currentUri != null) {
            String scheme = currentUri.getScheme();
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                if (isFinishingUri(currentUri)) {
                    finishUriFound = true;
                    if (redirecting) {
                        redirecting = false;
                        loadPendingRequest();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.wp_generic_servererror), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }
        return finishUriFound;

    }

    /**
     * A login page or default.asp on the same host as baseUrl, without a token and not a logout,
     * counts as finishing. A login error status counts on any host.
     */
    public final boolean isFinishingUri(Uri uri) {
        //See if the host matches
        if (baseUrl != null) {
            Uri currentBaseUri = Uri.parse(baseUrl);
            if ((currentBaseUri != null) && currentBaseUri.getHost().equalsIgnoreCase(uri.getHost())) {
                if (isLoginUri(uri)) {
                    return true;
                }
                else if (isDefaultAspUri(uri)) {
                    return true;
                }
            }
        }

        //If any server has a returned login error, then we finish
        if (hasLoginError(uri)) {
            return true;
        }
        return false;
    }

    /**
     * The last segment must be login in any case, action must not be logout, and the token must be
     * missing or blank.
     */
    public final boolean isLoginUri(Uri uri) {
        String uriPath = uri.getLastPathSegment();
        if (TextUtil.isNullOrEmpty(uriPath)) {
            return false;
        }
        String token = uri.getQueryParameter("token");
        String action = uri.getQueryParameter("action");
        return (uriPath.equalsIgnoreCase("login") && (!"logout".equalsIgnoreCase(action)) &&
                StringUtils.isNullOrWhiteSpace(token));
    }

    public final boolean isDefaultAspUri(Uri uri) {

        String uriPath = uri.getLastPathSegment();
        if (TextUtil.isNullOrEmpty(uriPath)) {
            return false;
        }
        String token = uri.getQueryParameter("token");
        String action = uri.getQueryParameter("action");
        return (uriPath.equalsIgnoreCase("default.asp") && (!"logout".equalsIgnoreCase(action)) &&
                StringUtils.isNullOrWhiteSpace(token));
    }

    public final boolean shouldUseDirectUrl(boolean hasOrganizationSpecified) {
        if (hasOrganizationSpecified)
        {
            return false;
        }
        if (!WebSessionManager.isDirectUrlSupported(SessionContext.getUserContext())) {
            return false;
        }
        else if (!WebSessionManager.hasSessionSetUp()) {
            return false;
        }
        else
            return WebSessionContextHelper.getCurrentPatientIndex() == getContextType();
    }

    /**
     * Tells the page whether the digital wallet is supported.
     */
    private void updateDigitalWalletSupport(final boolean googlePayEnabled)
    {
        if(googlePayEnabled)
        {
            enableDigitalWallet();
        }
        else
        {
            disableDigitalWallet();
        }
    }

    /**
     * Marks the digital wallet as supported on the page.
     */
    public void enableDigitalWallet() {
        runScript("javascript:(function(){" + enableDigitalWalletScript + "})()");
    }

    /**
     * Marks the digital wallet as not supported on the page.
     */
    public void disableDigitalWallet() {
        runScript("javascript:(function(){" + disableDigitalWalletScript + "})()");
    }

    /**
     * Loads a script or URL in the web view on the UI thread.
     *
     * @param script The script to be run.
     */
    public void runScript(String script) {
        // Every script or URL goes through loadUrlNow on the UI thread, which also resets
        // backHandled.
        runOnUiThread(() -> JavaScriptWebViewActivity.this.loadUrlNow(script));
    }

    /**
     * Clears or refreshes the current session and invalidates the home feed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (loadTimeoutTimer != null)
        {
            loadTimeoutTimer.cancel();
        }

        if (loadingTimer != null)
        {
            loadingTimer.cancel();
            loadingTimer = null;
        }

        // Direct login sessions are refreshed for the current context type instead of removing the
        // saved session for baseUrl2.
        if(!directLogin) {
            clearSavedSession();
        } else {
            WebSessionContextHelper.refreshCurrentSession(getApplicationContext(), getContextType());
        }

        //refresh Home/feed
        IHomePageComponentAPI myChartHomepage = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        if (myChartHomepage != null) {
            myChartHomepage.notifyFeedInvalidated(this);
        }
    }

    public int getContextType()
    {
        // The selected patient index doubles as the context type.
        return SessionContext.getSelectedPatientIndex();
    }

    @Override
    public void setTitle(CharSequence title) {
        // HTML is stripped from every title, including titles sent by the page.
        super.setTitle(StringUtils.removeHtml(title.toString()));
    }

    @Override
    public boolean supportsH2GLaunchContext() {
        return true;
    }


    /**
     * This holds the arguments of one web session request until the session is ready.
     * loadPendingRequest consumes it.
     */
    public class PendingWebRequest {
        public final String path;
        public final List parameters;
        public final boolean isPost;
        public final int contextType;
        public final boolean organizationSpecified;
        public final String organizationId;

        public PendingWebRequest(String path, List parameters, boolean isPost, int contextType, boolean organizationSpecified, String organizationId) {
            this.path = path;
            this.parameters = parameters;
            this.isPost = isPost;
            this.contextType = contextType;
            this.organizationSpecified = organizationSpecified;
            this.organizationId = organizationId;
        }

        public boolean isPost() {
            return isPost;
        }

        public String getPath() {
            return path;
        }

        public String getOrganizationId() {
            return organizationId;
        }

        public List getParameters() {
            return parameters;
        }

        public int getContextType() {
            return contextType;
        }

        public boolean isOrganizationSpecified() {
            return organizationSpecified;
        }
    }
}
