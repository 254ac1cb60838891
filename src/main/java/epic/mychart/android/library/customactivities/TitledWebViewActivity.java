/*
 * Shows one web page under a toolbar and keeps the page, the app and the user in step while it is
 * open. Intent extras give the URL, the title, the toolbar button, the allowed hosts, a POST body
 * and flags for video calls and external links. prepareContent then does one of three things: it
 * offers to send the URL to a browser, it first fetches a signed-in URL for a deep link, or it
 * calls setupWebView directly. setupWebView configures the WebView, attaches a JavaScript bridge
 * and the clients from createWebViewClient and createChromeClient, and loads the page. Those
 * clients pass navigation, errors, titles, permission prompts, geolocation and uploads back to
 * overridable hooks. The hooks share fields such as outUrl, didLoadOnce, fileCallback and
 * pageConnection with the dialog and activity-result handlers, so each flow sets these fields
 * before it opens a dialog or picker and clears them when the answer comes back.
 */
package epic.mychart.android.library.customactivities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface;
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.PrintUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures;
import epic.mychart.android.library.api.classes.WPAPIError;
import epic.mychart.android.library.api.classes.WPAPIWebViewManager;
import epic.mychart.android.library.api.interfaces.IWPMyChartUrlResponse;
import epic.mychart.android.library.api.interfaces.listeners.IWPCreateMyChartUrlListener;
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.location.AppointmentLocationTracker;
import epic.mychart.android.library.location.interfaces.ArrivalLocationListener;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.IntentFactory;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.webapp.WebAppLoginHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A {@link TitledMyChartActivity} implementation that displays a WebView.
 */
public class TitledWebViewActivity extends TitledMyChartActivity implements FileUtil.FileChooserTypeSelectionListener, ArrivalLocationListener, MyChartJavascriptInterface.Listener {
    /**
     * The page to load, normalized from the extra. setupSignedInWebView can replace it with a
     * signed-in URL. Its host decides which requests count as app-host requests and which pages
     * are same-host, and the error callbacks compare request URLs against it.
     */
    public String baseUrl;
    /**
     * The URL waiting on the go-to-browser dialog. onPositiveClick opens it, and each of the three
     * dialog handlers then sets it to an empty string.
     */
    public String outUrl;
    /**
     * One of the BUTTON_ codes below. onCreateOptionsMenu uses it to choose which menu resource to
     * inflate.
     */
    public int buttonType;
    /**
     * Kept here so that a mode set through setCacheMode before the WebView exists is still applied
     * when setupWebView runs.
     */
    public int cacheMode = WebSettings.LOAD_NO_CACHE;
    public WebView webView = null;
    /**
     * Set when a page finishes or when handleUrlLoading lets a navigation through. While it is
     * still false, every dialog handler finishes the screen. Declining the browser prompt for the
     * starting URL therefore closes the screen instead of leaving it blank.
     */
    public boolean didLoadOnce = false;
    /**
     * Stays null unless the intent carried a non-empty list. It is passed with each URL to WebUtil
     * to decide whether the app should hand that URL off.
     */
    public ArrayList<String> allowedHosts = null;
    /**
     * When non-empty, the first load is a POST of this body instead of a GET with the login
     * helper's headers.
     */
    public String postData = null;
    /**
     * A title from the intent. When set, it also stops onReceivedTitle from replacing the title
     * with the page's own.
     */
    public String titleOverride = null;
    /**
     * Filled only after the OS grants location permission. The pair is held until
     * onLocationPermissionGranted or onNegativeButton gives the page its answer.
     */
    public String geoOrigin = null;
    public GeolocationPermissions.Callback geoCallback = null;
    /**
     * When true, onCreateOptionsMenu adds the print item.
     */
    public boolean printEnabled = false;
    /**
     * A one-shot flag. The next URL that handleUrlLoading consumes is not followed by stopLoading,
     * and the flag then resets to false.
     */
    public boolean ignoreNextUrl = false;
    public boolean pendingNavigation = false;
    /**
     * Reset at the start of each webkit permission request. Whichever permission callback runs
     * first hands the request on, and this flag stops any later callback from doing so again.
     */
    public boolean permissionGranted = false;
    /**
     * Set from the intent. While true, the app idle timer stays stopped until onDestroy, and
     * allowsCloseButton returns false.
     */
    public boolean isWebRtc = false;
    /**
     * The connection whose stream backs the last intercepted HTML response. It is read and swapped
     * under synchronized(this) because interception runs on a WebView worker thread while
     * onPageFinished runs on the main thread.
     */
    public HttpURLConnection pageConnection;
    /**
     * Together with isWebRtc, this makes close, back and menu actions first ask the page whether a
     * video call is still connected.
     */
    public boolean showWebRtcWarning = false;
    /**
     * When true, user-tapped links go through a confirm-then-browser dialog, and beforeunload
     * prompts are confirmed without asking the user.
     */
    public boolean openLinksExternally = false;

    //region Activity launching
    //region Launch
    public static Intent createIntent(Context context, String text, ArrayList<String> allowedHosts) {
        // Returns null rather than an intent when there is no context or no URL, so callers must
        // check the result. Every intent made here asks for the close button.
        if (context == null || TextUtil.isNullOrEmpty(text)) {
            return null;
        }
        Intent intent = new Intent(context, TitledWebViewActivity.class);
        intent.putExtra("titled web url", text);
        intent.putExtra(EXTRA_BUTTON, BUTTON_CLOSE);

        if (allowedHosts != null) {
            // The list is added only when it is non-null, so readIntentExtras then leaves
            // allowedHosts as null.
            intent.putExtra("titled web allowed hosts", allowedHosts);
        }

        return intent;
    }
    //endregion

    //region Extras
    private static final String EXTRA_BASE = "epic.mychart.android.library.customactivities.JavaScriptWebViewActivity";
    private static final String EXTRA_WEB_URL = "titled web url";
    private static final String EXTRA_ALLOWED_HOSTS = "titled web allowed hosts";
    protected static final String EXTRA_TITLE = EXTRA_BASE + "#title";
    protected static final String EXTRA_BUTTON = EXTRA_BASE + "#button";
    private static final String EXTRA_POST_DATA = "titled web post data";
    private static final String IS_WEBRTC = "is WebRTC";
    protected static final String EXTRA_OPEN_LINKS_EXTERNALLY = "open links externally";
    protected static final String EXTRA_SHOW_WEBRTC_POPUP = "show popup warning for embedded WebRTC";
    /**
     * Button codes stored under EXTRA_BUTTON. BUTTON_NONE is the fallback when the extra is
     * missing, and it is also passed as the button argument of showDialog.
     */
    protected static final int BUTTON_NONE = 0;
    protected static final int BUTTON_CLOSE = 1;
    protected static final int BUTTON_FINISH_LATER = 2;
    protected static final int BUTTON_HELP = 3;
    protected static final int BUTTON_BACK = 4;

    /**
     * Whether the page describes the logged-in user rather than an open patient record: true when
     * no patient is open.
     */
    public boolean usesSessionPerson() {
        return SessionContext.getCurrentPatient() == null;
    }

    public void readIntentExtras(Intent intent) {
        // prepareContent finishes the screen if this leaves the URL null or empty.
        baseUrl = UrlUtil.normalizeUrl(intent.getStringExtra(EXTRA_WEB_URL));
        titleOverride = intent.getStringExtra(EXTRA_TITLE);
        buttonType = intent.getIntExtra(EXTRA_BUTTON, BUTTON_NONE);
        showWebRtcWarning = intent.getBooleanExtra(EXTRA_SHOW_WEBRTC_POPUP, false);
        ArrayList<String> tempAllowedHosts = intent.getStringArrayListExtra(EXTRA_ALLOWED_HOSTS);
        // The list is copied only when it has entries, so an empty list leaves allowedHosts null
        // and no host list is passed on.
        if (tempAllowedHosts != null && !tempAllowedHosts.isEmpty()) {
            allowedHosts = new ArrayList<>(tempAllowedHosts.size());
            allowedHosts.addAll(tempAllowedHosts);
        }

        // If we were given post data, use it.
        postData = intent.getStringExtra(EXTRA_POST_DATA);

        // Check if the page contains WebRTC content
        if (intent.getBooleanExtra(IS_WEBRTC, false)) {
            isWebRtc = true;
            // Stops the app-wide idle timer while a video call page is open, and onDestroy starts
            // it again. If the component lookup returns null, the timer is left as it is.
            IApplicationComponentAPI appComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
            if (appComponent != null) {
                appComponent.stopIdleTimer();
            }
        }

        // If the page should open links externally
        if (intent.getBooleanExtra(EXTRA_OPEN_LINKS_EXTERNALLY, false)) {
            openLinksExternally = true;
        }
    }

    /**
     * A no-op in this class, like the other empty overrides below. Subclasses that show a search
     * bar, state text or close button override them.
     */
    @Override
    public void setSearchBarInputValue(String value) {

    }

    //endregion
    //endregion

    //region Override methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then the extras are read. A null intent leaves every field at
        // its default, including an empty baseUrl.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            readIntentExtras(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The findItem check keeps a second print item from being added when setPrintEnabled makes
        // the menu rebuild.
        if (printEnabled && menu.findItem(R.id.wp_mychartweb_print) == null) {
            getMenuInflater().inflate(R.menu.wp_mychart_print, menu);
        }
        // BUTTON_NONE and any unknown code add no button. The findItem checks guard against
        // duplicates in the same way.
        if (isOptionsMenuEnabled()) {
            switch (buttonType) {
                case BUTTON_CLOSE:
                    if (menu.findItem(R.id.wp_webview_close) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_close, menu);
                    }
                    break;

                case BUTTON_FINISH_LATER:
                    if (menu.findItem(R.id.wp_webview_finishlater) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_finish_later, menu);
                    }
                    break;

                case BUTTON_HELP:
                    if (menu.findItem(R.id.wp_webview_help) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_help, menu);
                    }
                    break;

                case BUTTON_BACK:
                    if (menu.findItem(R.id.wp_webview_back) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_back, menu);
                    }
                    break;
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restarts the idle timer that readIntentExtras stopped for video pages.
        if (isWebRtc) {
            IApplicationComponentAPI appComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
            if (appComponent != null) {
                appComponent.startIdleTimer();
            }
        }
        if (webView != null) {
            // The WebView is stopped and destroyed after super.onDestroy, so its page and
            // resources are released together with the screen.
            webView.stopLoading();
            webView.destroy();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is handled here and then still passed to super, whose return value is used.
        int itemId = item.getItemId();
        if (itemId == R.id.wp_webview_close) {
            closeWebView();
        } else if (itemId == R.id.wp_webview_finishlater) {
            finishActivity();
        } else if (itemId == R.id.wp_webview_help) {
            showHelp();
        } else if (itemId == R.id.wp_webview_back) {
            // The back item runs the same callback as the system back action, so it uses the same
            // history and video-call rules.
            backPressedCallback.handleOnBackPressed();
        } else if (itemId == R.id.wp_mychartweb_print) {
            printPage();
        }

        return super.onOptionsItemSelected(item);
    }

    //This gets called when the finish later menu item is selected.
    public void finishActivity() {
        finish();
    }

    @Override
    public boolean shouldInterceptBack() {
        // The order matters. Web history is tried first, then the video-call check, and only then
        // the superclass. Both of the first two branches consume the back action; for a video
        // call, the check finishes the screen later from the page's answer.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (isWebRtc && webView != null && showWebRtcWarning) {
            closeIfVideoCallEnded(null);
        } else {
            return super.shouldInterceptBack();
        }

        return true;
    }
    //endregion

    //region Abstracts
    @Override
    public int getLayoutId() {
        // Delegates to getContentViewLayout, so subclasses can change only the layout.
        return getContentViewLayout();
    }

    /**
     * The layout of the screen; subclasses with another web view layout return theirs.
     */
    public int getContentViewLayout() {
        return R.layout.wp_web_view_with_toolbar;
    }

    @Override
    public void prepareContent() {
        // An empty URL finishes the screen at once.
        if (TextUtil.isNullOrEmpty(baseUrl)) {
            finish();
            return;
        }

        // When the URL should be handled outside the app, the page is never loaded. Because
        // didLoadOnce is still false, any answer to the dialog then finishes the screen.
        if (WebUtil.applicationShouldHandleUrlWithAllowedHosts(baseUrl, allowedHosts)) {
            outUrl = baseUrl;
            showDialog(R.string.wp_web_gotobrowser, BUTTON_NONE, R.string.wp_web_yes, R.string.wp_web_no, baseUrl, getString(R.string.app_name));
            return;
        }

        if (!TextUtil.isNullOrEmpty(titleOverride)) {
            setTitle(titleOverride);
        }

        // A deep-link URL in the intent means the page must first be turned into a signed-in URL,
        // which is done asynchronously.
        String deepLinkUrl = getIntent().getStringExtra(BaseFeatureType.EXTRA_DEEP_LINK_URL);
        if (deepLinkUrl != null) {
            setupSignedInWebView(deepLinkUrl);
            return;
        }
        setupWebView();
    }

    /**
     * A portal feature's page (opened for a deep link, see BaseFeatureType) is loaded signed in:
     * the portal gives the page's URL with a token of the session, which replaces the plain URL.
     */
    private void setupSignedInWebView(String deepLinkUrl) {
        // Every query parameter of the link is copied into the options map, so it is passed on
        // with the request.
        Uri link = Uri.parse(deepLinkUrl);
        Map<String, String> options = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            options.put(name, link.getQueryParameter(name));
        }
        // The mode is the feature name from the link with spaces turned into slashes. For example,
        // "a b" becomes "a/b".
        String mode = BaseFeatureType.featureName(deepLinkUrl).replace(' ', '/');
        WPAPIWebViewManager.createCustomMyChartUrlForMode(this, mode, options, new IWPCreateMyChartUrlListener() {
            @Override
            public void onUrlCreated(IWPMyChartUrlResponse response) {
                // The response can arrive after the user has left, so the WebView is only built
                // while the screen is not finishing.
                if (!isFinishing()) {
                    baseUrl = response.getMyChartUrl();
                    setupWebView();
                }
            }

            @Override
            public void onUrlCreationFailed(WPAPIError error) {
                // A failure shows the generic server-error toast and closes the screen.
                showServerError();
            }
        });
    }

    /**
     * Sets up the web view and loads the page. Subclasses that must wait (e.g. for a web session)
     * call this once they are ready.
     */
    public void setupWebView() {
        // The layout must contain this view id. Subclasses call this method only once the page can
        // be loaded.
        webView = (WebView) findViewById(R.id.WebView_WebView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and zoom come from overridable hooks. The on-screen zoom buttons are hidden
        // even when pinch zoom is on.
        webSettings.setJavaScriptEnabled(isJavaScriptEnabled());
        webSettings.setBuiltInZoomControls(isBuiltInZoomEnabled());
        webSettings.setDisplayZoomControls(false);
        // Compatibility mode lets the page load some insecure sub-resources, DOM storage lets page
        // scripts keep data, and autoplay without a gesture lets media start on its own, as a call
        // needs.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Applies the stored mode to the new WebView, including any mode set before the view
        // existed.
        setCacheMode(cacheMode);

        // The bridge is exposed to page scripts as window.Android, with this activity as its
        // listener.
        MyChartJavascriptInterface mcji = new MyChartJavascriptInterface(this, webView, this);
        webView.addJavascriptInterface(mcji, "Android");

        WebChromeClient chromeClient = createChromeClient();
        // A subclass can return null from either factory to keep the WebView's built-in client.
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }

        WebViewClient client = createWebViewClient();
        if (client != null) {
            webView.setWebViewClient(client);
        }

        if (TextUtil.isNullOrEmpty(postData)) {
            //No post data, so just load the URL normally.
            webView.loadUrl(baseUrl, WebAppLoginHelper.getAllHttpHeaderFields2());
        } else {
            // postUrl has no header parameter. The body is encoded with the platform default
            // charset, which is UTF-8 on Android.
            webView.postUrl(baseUrl, postData.getBytes());
        }

        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = webView.getViewTreeObserver();
                // The layout listener removes itself on the first layout, so exactly one scroll
                // listener is added even though layouts repeat.
                vto.removeOnGlobalLayoutListener(this);
                vto.addOnScrollChangedListener(() -> checkScrollPosition());
            }

            public final void checkScrollPosition() {
                // When the user first scrolls the page down, the app bar collapses with animation.
                // navigationEnabled then stays true, so this happens only once; it is skipped when
                // the logo is shown.
                if (appBarLayout != null && toolbar != null && webView.getScrollY() > 0 && !navigationEnabled && !isEpicLogoShown()) {
                    navigationEnabled = true;
                    appBarLayout.setExpanded(false, true);
                }
            }
        });

        // In logo mode the toolbar and the title container are hidden for the whole life of the
        // page.
        if (isEpicLogoShown()) {
            toolbar.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWebViewStateChanged(String text) {

    }

    @Override
    public void setWebViewTitle(String text) {

    }

    @Override
    public void disableCloseButton() {

    }

    @Override
    public void reenableCloseButton() {

    }

    @Override
    public void focusSearchBarInput() {

    }

    @Override
    public void resetIdleTimer() {
        // Forwards activity in the page to the app idle timer. If no application component is
        // registered, nothing happens.
        IApplicationComponentAPI appComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appComponent != null) {
            appComponent.resetIdleTimer();
        }
    }

    /**
     * Called by the help menu item. It does nothing here; subclasses that use BUTTON_HELP provide
     * the help.
     */
    public void showHelp() {

    }

    public boolean isJavaScriptEnabled() {
        return true;
    }

    public boolean isBuiltInZoomEnabled() {
        return true;
    }

    /**
     * Stores the mode and, once the WebView exists, applies it straight away.
     */
    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        if (webView != null) {
            webView.getSettings().setCacheMode(cacheMode);
        }
    }

    /**
     * When false, no toolbar button is added, although the print item can still appear.
     */
    public boolean isOptionsMenuEnabled() {
        return true;
    }

    /**
     * Overrides that skip super leave didLoadOnce false, so the dialog handlers would still close
     * the screen.
     */
    public void onPageLoaded(WebView view, String url) {
        didLoadOnce = true;
    }

    public void onPageStarting(WebView view, String url, Bitmap favicon) {

    }

    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {

    }

    public void onPageProgress(WebView view, int newProgress) {

    }

    /**
     * By default any certificate error cancels the load. Subclasses decide otherwise by overriding
     * this method.
     */
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    /**
     * A hook for subclasses that return true when they consume a script result. The default
     * consumes nothing.
     */
    public boolean onJsResult(Object messageValue) {
        return false;
    }

    @Override
    public void onEpicPxMobileIntegrationReady() {

    }

    @Override
    public void onJavascriptRequestsClose() {
        // A page asking to close, through the bridge, closes the screen directly, without the
        // video-call check.
        finish();
    }
    //endregion

    //region Page management

    public void setPrintEnabled(boolean isPrintEnabled) {
        printEnabled = isPrintEnabled;
        // When printing is turned on while a patient is open, the print onboarding screen is shown
        // first if PrintUtil builds one. Either way the menu is rebuilt so the print item can
        // appear.
        if (isPrintEnabled) {
            if (SessionContext.getCurrentPatient() != null) {
                Fragment printOnboardingFragment = PrintUtil.Companion.makePrintOnboardingFragmentIfNeeded(this, SessionContext.getCurrentPatient());
                if (printOnboardingFragment != null) {
                    startActivity(ComponentActivity.makeIntent(this, printOnboardingFragment));
                }
            }
        }
        invalidateOptionsMenu();
    }

    public void printPage() {
        // Printing needs the original base context, a WebView and a title that is not blank.
        // Without a title, an error toast is shown instead.
        Context context = getOriginalBaseContext();
        if (context == null) {
            return;
        }
        if (webView == null || StringUtils.isNullOrWhiteSpace(getTitle() == null ? null : getTitle().toString())) {
            PrintUtil.displayPrintErrorToast(this);
            return;
        }

        // The job name is built from the selected server's brand name and the screen title.
        String jobName = getString(R.string.wp_webview_print_job_name, WebServer.getSelectedServer().getMyChartBrandName(), getTitle());
        PrintUtil.Companion.printWebView(context, webView, jobName);
    }

    private void focusWebView() {
        if (webView != null) {
            webView.requestFocus();
        }
    }

    //endregion

    //region Web viewer methods
    public boolean handleUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String scheme = uri.getScheme();
            // A URL with no scheme also takes this branch and is sent to an external activity.
            if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
                // Handle any deep links and other non-http(s) schemes.
                if (scheme != null && scheme.startsWith("epichttp")) {
                    IDeepLinkComponentAPI deepLinkAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
                    if (deepLinkAPI != null) {
                        deepLinkAPI.execute(view.getContext(), url);
                    }
                } else {
                    DeviceUtils.startExternalActivity(this, IntentFactory.createViewIntent(uri, null), "UNKNOWN", false, 0,
                            CustomFeature.WPFeatureType.UNKNOWN);
                }
                return true;
            } else if (shouldOpenExternally(url)) {
                //Show message and bail out early
                outUrl = url;
                showDialog(R.string.wp_web_gotobrowser, BUTTON_NONE, R.string.wp_web_yes, R.string.wp_web_no, url, getString(R.string.app_name));
                return true;
            }
            if (openPdfIfNeeded(uri)) {
                return true;
            }
        }

        // Any URL that reaches this point will load in the WebView, so the screen counts as having
        // loaded.
        didLoadOnce = true;
        return false; //Default handling
    }

    public final void closeIfVideoCallEnded(MenuItem item) {
        // The page is asked, through script, whether a call is connected. evaluateJavascript
        // returns the result as JSON text, so a false result arrives as the string "false". A
        // missing function arrives as "null", which leads to the confirmation dialog.
        webView.evaluateJavascript("window.IsConnectedToVideoCall()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                String returnValue = (String) value;
                if (returnValue != null && returnValue.equals("false")) {
                    webView.stopLoading();
                    webView.destroy();
                    // A null item means the user is only leaving, so the screen finishes. The
                    // logout and server-select items instead carry on with those actions once the
                    // view has been torn down.
                    if (item == null) {
                        finish();
                    } else {
                        if (item.getItemId() == R.id.myc_postloginmenu_logout) {
                            doLogOut();
                        } else if (item.getItemId() == R.id.LoginMenu_ServerSelect) {
                            chooseServer();
                        }
                    }
                } else {
                    confirmLeaveVideoVisit(webView.getContext(), item);
                }
            }
        });
    }

    public final void confirmLeaveVideoVisit(Context context, MenuItem item) {
        // The dialog is shown only for a context that is an Activity. Otherwise the request is
        // dropped and the call stays open.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            DialogUtil.showConfirmDialog(context,
                    getString(R.string.wp_leaving_video_visit_warning_title),
                    getString(R.string.wp_leaving_video_visit_warning_message),
                    getString(R.string.wp_leaving_video_visit_warning_leave_button),
                    getString(R.string.wp_leaving_video_visit_warning_stay_button),
                    new DialogUtil.DialogButtonListener() {
                        // Dismissing the dialog or choosing stay changes nothing, so the call
                        // continues.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //no-op
                        }

                        @Override
                        public void onStayClicked(DialogInterface dialog, int which) {
                            //no-op
                        }

                        @Override
                        public void onLeaveClicked(DialogInterface dialog, int which) {
                            // Leaving destroys the WebView first, which ends the call's page, and
                            // then runs the same item-based follow-up as closeIfVideoCallEnded.
                            webView.stopLoading();
                            webView.destroy();
                            if (item == null) {
                                activity.finish();
                            } else {
                                if (item.getItemId() == R.id.myc_postloginmenu_logout) {
                                    doLogOut();
                                } else if (item.getItemId() == R.id.LoginMenu_ServerSelect) {
                                    chooseServer();
                                }
                            }
                        }
                    });
        }
    }

    public void onCloseMenuItemSelected(MenuItem item) {
        // Only a guarded video page is checked. In every other case this does nothing, and the
        // caller must handle the item.
        if (isWebRtc && webView != null && showWebRtcWarning) {
            closeIfVideoCallEnded(item);
        }
    }

    public void closeWebView() {
        // Unguarded pages close at once. A guarded video page closes only after the page reports
        // no connected call, or after the user confirms leaving.
        if (isWebRtc && webView != null && showWebRtcWarning) {
            closeIfVideoCallEnded(null);
        } else {
            finish();
        }

    }

    public boolean allowsCloseButton() {
        // Video pages never offer a close button.
        if (isWebRtc) {
            return false;
        }

        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The bottom margin is the bar's height plus the offset, which is zero when the bar is
        // expanded and negative as it collapses. With a 56-pixel bar, the expanded bar gives a
        // margin of 56 and the fully collapsed bar (offset -56) gives 0, so the page's bottom edge
        // stays on screen.
        super.onOffsetChanged(appBarLayout, verticalOffset);
        if (webView != null && appBarLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            params.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
            webView.requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity give focus back to the WebView and are consumed. Other
        // actions go to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Give focus back to the web view
                runOnUiThread(() -> focusWebView());
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    public boolean openPdfIfNeeded(Uri uri) {
        // The match ignores case but is on the URL's end only. "x.PDF" opens the viewer;
        // "x.pdf?a=1" does not match and loads normally.
        String urlString = uri.toString().toLowerCase();
        if (urlString.endsWith(".pdf")) {
            PdfFragment frag = PdfFragment.newInstance(uri, null, true);
            // The viewer is opened with the base context instead of this activity, and no result
            // is waited for, unlike the path through pdfLauncher.
            startActivity(ComponentActivity.makeIntent(getBaseContext(), frag));
            return true;
        }
        return false;
    }

    public boolean shouldOpenExternally(String url) {
        // True when WebUtil says the app should hand the URL off under the allowed hosts, or when
        // the URL ends in .txt, whatever its case.
        return WebUtil.applicationShouldHandleUrlWithAllowedHosts(url, allowedHosts) || url.toLowerCase().endsWith(".txt");
    }

    //endregion

    //region Location Permissions

    public void requestLocationPermission(MyChartActivity myChartActivity, String origin, GeolocationPermissions.Callback callback) {
        // When permission is granted, the page's callback and origin are stored and, if the
        // location feature is on, tracking starts. The page gets its answer later. When permission
        // is denied, permanently denied or dismissed, the page is refused at once.
        PermissionUtil.requestPermissionGroup(myChartActivity, PermissionGroup.LOCATION,
                PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN, 0, 0, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        geoCallback = callback;
                        geoOrigin = origin;
                        if (AccountSettingsFeatures.isLocationFeatureEnabled(TitledWebViewActivity.this, true)) {
                            AppointmentLocationTracker.getInstance(TitledWebViewActivity.this).startTracking(TitledWebViewActivity.this, TitledWebViewActivity.this);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // The two false arguments mean not allowed and do not remember, so the
                        // page can ask again later.
                        callback.invoke(origin, false, false);
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        callback.invoke(origin, false, false);
                    }

                    @Override
                    public void onDismissed() {
                        callback.invoke(origin, false, false);
                    }
                });
    }

    public void onLocationPermissionGranted() {
        // Allows the stored origin without remembering the choice, then starts the tracker. Any
        // exception is dropped, so a failure leaves the page without a location.
        try {
            if (geoCallback != null && geoOrigin != null) {
                geoCallback.invoke(geoOrigin, true, false);
                AppointmentLocationTracker.getInstance(this).start(this);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onDataUnavailable() {

    }

    @Override
    public void onArrivalLocation(Location arg0) {

    }

    @Override
    public boolean isDataAvailable() {
        return true;
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void onResolutionRequired(com.google.android.gms.common.api.ResolvableApiException exception) {
        // The resolution that location services need is launched for a result, and the outcome
        // arrives in onWebRtcResult.
        IntentSenderRequest request = new IntentSenderRequest.Builder(exception.getResolution().getIntentSender()).build();
        intentSenderLauncher.launch(request);
    }

    public final void onWebRtcResult(ActivityResult result) {
        // Results that arrive after logout are ignored, so the page gets no geolocation answer.
        if (SessionContext.getCurrentUser() == null || !SessionContext.getCurrentUser().isLoggedIn()) {
            return;
        }

        // OK from the resolution allows the stored geolocation request. Any other result refuses
        // it through onNegativeButton.
        if (result.getResultCode() == Activity.RESULT_OK) {
            onLocationPermissionGranted();
        } else {
            onNegativeButton();
        }
    }

    /**
     * These launchers are registered in field initializers, which run when the activity is
     * constructed, before it is started, as androidx requires.
     */
    public final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            this::onWebRtcResult);

    //endregion

    //region PDF activity handling

    public final void onPdfResult(ActivityResult result) {
        // Coming back from a PDF that interception opened closes this screen too, unless no user
        // is logged in.
        if (SessionContext.getCurrentUser() == null || !SessionContext.getCurrentUser().isLoggedIn()) {
            return;
        }

        finish();
    }

    public final ActivityResultLauncher<Intent> pdfLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onPdfResult);

    //endregion

    //region State management
    @Override
    public Object getRetainedState() {
        // Nothing is kept across configuration changes beyond what saveState writes.
        return null;
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The keys match saveState. A body that was never saved comes back as null, and an unset
        // host list comes back as null.
        baseUrl = bundle.getString(BUNDLE_BASEURL);
        outUrl = bundle.getString(BUNDLE_OUTURL);
        didLoadOnce = bundle.getBoolean(BUNDLE_DIDLOADONCE);
        postData = bundle.getString(BUNDLE_POSTDATA);
        allowedHosts = (ArrayList<String>) bundle.getSerializable(BUNDLE_ALLOWEDHOSTS);
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putString(BUNDLE_BASEURL, baseUrl);
        bundle.putString(BUNDLE_OUTURL, outUrl);
        bundle.putBoolean(BUNDLE_DIDLOADONCE, didLoadOnce);
        // The body is written only when present. allowedHosts is saved through Serializable
        // because ArrayList implements it, even when it is null.
        if (postData != null) {
            bundle.putString(BUNDLE_POSTDATA, postData);
        }
        bundle.putSerializable(BUNDLE_ALLOWEDHOSTS, allowedHosts);
    }

    /**
     * Keys for the saved-state bundle, all prefixed with the class path so they do not clash with
     * other keys.
     */
    protected static final String BUNDLE_BASE = "epic.mychart.android.library.customactivities.TitledWebViewActivity";
    private static final String BUNDLE_BASEURL = BUNDLE_BASE + "#baseurl";
    private static final String BUNDLE_OUTURL = BUNDLE_BASE + "#outurl";
    private static final String BUNDLE_DIDLOADONCE = BUNDLE_BASE + "#didloadonce";
    private static final String BUNDLE_POSTDATA = BUNDLE_BASE + "#postdata";
    private static final String BUNDLE_ALLOWEDHOSTS = BUNDLE_BASE + "#allowedhosts";
    //endregion

    //region Dialog handlers
    @Override
    public void onPositiveClick() {
        // Sends the pending URL to the browser and clears it. The screen then closes only if no
        // page has loaded, as when the starting URL itself was handed off.
        WebUtil.launchBrowser(this, outUrl);
        outUrl = "";
        if (!didLoadOnce) {
            finish();
        }
    }

    @Override
    public void onNegativeClick() {
        // Declining or cancelling likewise clears the pending URL and closes a screen that never
        // loaded a page.
        outUrl = "";
        if (!didLoadOnce) {
            finish();
        }
    }

    @Override
    public void onCancelled() {
        outUrl = "";
        if (!didLoadOnce) {
            finish();
        }
    }

    public void onNegativeButton() {
        // Refuses the pending geolocation request, if one is stored.
        if (geoCallback != null && geoOrigin != null) {
            geoCallback.invoke(geoOrigin, false, false);
        }
    }

    //endregion

    //region Wap Client issues
    public void showServerError() {
        // Shown for failed URL creation, for error titles and for completion pages. The toast is
        // followed by closing the screen.
        Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        finish();
    }

    //endregion

    //region File Upload Handling

    public ValueCallback fileCallback;
    /**
     * Where camera capture writes its file. Camera results carry no data URI, so
     * handleFileChooserResult reads this instead.
     */
    public Uri tempMediaUri;
    /**
     * The page's accepted MIME types, passed on to the image and video pickers.
     */
    public String[] acceptTypes;

    public final boolean startFileChooser(ValueCallback valueCallback, String[] acceptTypes) {
        // With no accept types this returns false, so the WebView handles the request itself.
        // Otherwise it returns true, even when no picker fits, because resetFileCallback has then
        // already answered the callback with an empty array.
        if (acceptTypes != null && acceptTypes.length != 0) {
            fileCallback = valueCallback;
            this.acceptTypes = acceptTypes;
            Set<FileChooserType> fileChooserTypes = FileUtil.fileChooserTypesForAllowedMIMETypes(acceptTypes);
            // When FileUtil finds no picker for the accepted types, the user sees a toast and the
            // page's request ends empty.
            if (fileChooserTypes.isEmpty()) {
                Toast.makeText(this, R.string.wp_no_attachment_allowed_error, Toast.LENGTH_SHORT).show();
                resetFileCallback();
            } else {
                FileUtil.getFileChooserTypeSelectionForActivity(this, fileChooserTypes);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onUserCanceledTypeSelection() {
        // Cancelling the type chooser answers the page with an empty selection.
        resetFileCallback();
    }

    @Override
    public void onUserChoseType(FileChooserType fileChooserType) {
        if (fileChooserType == null) {
            return;
        }

        switch (fileChooserType) {
            case ImageTaker:
                // Camera choices first create a temporary file for the capture. If that fails, the
                // page is answered empty and nothing is launched.
                tempMediaUri = FileUtil.makeTempImageFile(this);
                if (tempMediaUri != null) {
                    imageTakerLauncher.launch(FileUtil.getImageTakerIntent(tempMediaUri));
                } else {
                    resetFileCallback();
                }
                break;
            case ImageChooser:
                imageChooserLauncher.launch(FileUtil.getImageChooserIntent(acceptTypes));
                break;
            case VideoTaker:
                tempMediaUri = FileUtil.makeTempVideoFile(this);
                if (tempMediaUri != null) {
                    videoTakerLauncher.launch(FileUtil.getVideoTakerIntent(tempMediaUri));
                } else {
                    resetFileCallback();
                }
                break;
            case VideoChooser:
                videoChooserLauncher.launch(FileUtil.getVideoChooserIntent(acceptTypes));
                break;
            case FileChooser:
                fileChooserLauncher.launch(FileUtil.getFileChooserIntent());
                break;
        }
    }

    private void resetFileCallback() {
        // The empty answer releases the page's file input, and clearing the field lets the next
        // upload start fresh.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(new Uri[0]);
            fileCallback = null;
        }
        acceptTypes = null;
    }

    public final void handleFileChooserResult(FileChooserType fileChooserActivityType, ActivityResult result) {
        // Results that arrive after logout are ignored.
        if (SessionContext.getCurrentUser() == null || !SessionContext.getCurrentUser().isLoggedIn()) {
            return;
        }

        // A cancelled or failed picker answers the page with no files.
        if (fileChooserActivityType == null || result.getResultCode() != RESULT_OK) {
            resetFileCallback();
            return;
        }
        // Without a stored callback, the result has nowhere to go, so the user sees an error
        // toast.
        if (fileCallback == null) {
            Toast.makeText(this, R.string.wp_attachment_generic_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = null;
        // Camera types read the prepared file. Pickers read the URI that the result intent
        // returns, which may be missing.
        if (fileChooserActivityType == FileChooserType.ImageTaker || fileChooserActivityType == FileChooserType.VideoTaker) {
            uri = tempMediaUri;
        } else {
            if (result.getData() != null) {
                uri = result.getData().getData();
            }
        }

        // The page receives either a single file or an empty array. The callback is then cleared
        // so it cannot be answered twice.
        if (uri != null) {
            fileCallback.onReceiveValue(new Uri[]{uri});
        } else {
            fileCallback.onReceiveValue(new Uri[0]);
        }

        fileCallback = null;
        acceptTypes = null;
    }

    public final void onFileChooserResult(ActivityResult result) {
        // Each chooser type has its own result method and launcher, so the shared handler knows
        // which kind of result it is reading.
        handleFileChooserResult(FileChooserType.FileChooser, result);
    }

    public final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onFileChooserResult);

    public final void onImageTakerResult(ActivityResult result) {
        handleFileChooserResult(FileChooserType.ImageTaker, result);
    }

    public final ActivityResultLauncher<Intent> imageTakerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onImageTakerResult);

    public final void onImageChooserResult(ActivityResult result) {
        handleFileChooserResult(FileChooserType.ImageChooser, result);
    }

    public final ActivityResultLauncher<Intent> imageChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onImageChooserResult);

    public final void onVideoTakerResult(ActivityResult result) {
        handleFileChooserResult(FileChooserType.VideoTaker, result);
    }

    public final ActivityResultLauncher<Intent> videoTakerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onVideoTakerResult);

    public final void onVideoChooserResult(ActivityResult result) {
        handleFileChooserResult(FileChooserType.VideoChooser, result);
    }

    public final ActivityResultLauncher<Intent> videoChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onVideoChooserResult);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to FileUtil only when a user context can be found for the
        // current server and user.
        UserContext sessionContext = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser());
        if (sessionContext != null) {
            FileUtil.onRequestPermissionsResultForActivity(requestCode, permissions, grantResults, this, sessionContext);
        }
    }

    public final boolean isPdfMimeType(String mimeType) {
        // The type must equal "application/pdf", ignoring case. A value with parameters, such as
        // "application/pdf; x=y", does not match.
        return mimeType != null && mimeType.equalsIgnoreCase("application/pdf");
    }

    private boolean isHtmlMimeType(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("text/html");
    }

    public final boolean isAppHostRequest(WebResourceRequest request) {
        // Requests with no URL or host are never app-host requests.
        if (request == null || request.getUrl() == null || request.getUrl().getHost() == null) {
            return false;
        }
        return request.getUrl().getHost().equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    public final WebResourceResponse buildInterceptedResponse(WebResourceRequest request) {
        // Runs on a WebView worker thread. Only URLs containing "webblobfile.asp?" or ".pdf" are
        // checked, and their type is looked up with a HEAD request.
        Uri uri = request.getUrl();
        String urlString = uri.toString().toLowerCase();
        WebResourceResponse resourceResponse = null;
        if (urlString.contains("webblobfile.asp?") || urlString.contains(".pdf")) {
            String contentType = fetchContentType(uri);
            // When the type cannot be found, null is returned and the WebView loads the URL
            // normally.
            if (contentType == null) {
                //No content type found, just return
                return null;
            }
            if (isPdfMimeType(contentType)) {
                // PDFs get an empty response
                return new WebResourceResponse(null, null, new ByteArrayInputStream(new byte[0]));
            } else if (isHtmlMimeType(contentType)) {
                HttpURLConnection previousConnection;
                // The previous page connection is taken out under the lock and then disconnected
                // outside it, so the main thread is not blocked on network teardown.
                synchronized (this) {
                    previousConnection = pageConnection;
                    pageConnection = null;
                }
                if (previousConnection != null) {
                    previousConnection.disconnect();

                }

                try {
                    // HTML is fetched again with GET, and its stream is handed to the WebView as
                    // the response body.
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    // Check if the response code is successful
                    int responseCode = connection.getResponseCode();
                    // The connection is stored even when the status is not OK, so that
                    // onPageFinished or the next intercept disconnects it.
                    synchronized (this) {
                        pageConnection = connection;
                    }
                    // Any other status, or an IOException, returns null, and the WebView then
                    // loads the URL itself.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return new WebResourceResponse(contentType, null, connection.getInputStream());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resourceResponse;
    }

    public final String fetchContentType(Uri uri) {
        String contentType = null;
        HttpURLConnection urlConnection = null;
        try {
            // Make a HEAD request to fetch headers
            urlConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            urlConnection.setRequestMethod("HEAD");
            urlConnection.connect();

            // Check if the response code is successful
            int responseCode = urlConnection.getResponseCode();
            // A type is returned only for status 200. A value with parameters, such as "text/html;
            // charset=utf-8", matches neither check in buildInterceptedResponse, so the request is
            // left to the WebView.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                contentType = urlConnection.getContentType();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected on every path, including failures.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return contentType;
    }

    public WebViewClient createWebViewClient() {
        // Each callback forwards to an activity hook, so subclasses can change behaviour without
        // replacing the client.
        return new CoreWebViewClient() {
            @Override
            public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
                // super is not called, so the hook alone decides whether the load goes on; the
                // default cancels it.
                TitledWebViewActivity.this.onSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only errors for the main page, whose URL equals baseUrl apart from case, reach
                // the hook. Errors for sub-resources are ignored.
                if (baseUrl != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(baseUrl)) {
                    TitledWebViewActivity.this.onHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The same main-page rule applies to network errors. The older four-argument
                // overload below forwards every error it receives.
                if (baseUrl != null) {
                    if (request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(baseUrl)) {
                        TitledWebViewActivity.this.onPageError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                TitledWebViewActivity.this.onPageError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Interception is tried only for requests to baseUrl's host.
                if (isAppHostRequest(request)) {
                    WebResourceResponse resourceResponse = buildInterceptedResponse(request);
                    Uri uri = request.getUrl();
                    if (resourceResponse != null) {
                        // Intercepted HTML is served from the stored connection.
                        if (isHtmlMimeType(resourceResponse.getMimeType())) {
                            return resourceResponse;
                        }
                        // Not HTML: stop loading and show the resource in the PDF viewer.
                        new Handler(getMainLooper()).post(view::stopLoading);
                        PdfFragment frag = PdfFragment.newInstance(uri, null, true);
                        pdfLauncher.launch(ComponentActivity.makeIntent(TitledWebViewActivity.this, frag));
                        return resourceResponse;
                    } else {
                        // A same-host URL whose mode parameter names the customer service feature
                        // is rebuilt as an app deep link that keeps the whole query. For example,
                        // mode=F&id=7 becomes the deep-link scheme with host F and query
                        // mode=F&id=7.
                        if (DeepLinkFeatureIdentifier.CUSTOMER_SERVICE.getFeatureString().equalsIgnoreCase(uri.getQueryParameter("mode"))) {
                            String url = "epichttp://" + DeepLinkFeatureIdentifier.CUSTOMER_SERVICE.getFeatureString() + "?" + uri.getQuery();
                            if (DeepLinkManager.executeDeepLink(TitledWebViewActivity.this, url) == WPAPIDeepLinkExecuteResult.ExecuteSuccess) {
                                // Only a successful deep link stops the page and returns an empty
                                // body. Otherwise the request carries on below.
                                new Handler(getMainLooper()).post(view::stopLoading);
                                return new WebResourceResponse(null, null, new ByteArrayInputStream(new byte[0]));
                            }
                        }
                    }
                }
                // Any request, from any host, that was not answered above may be served from the
                // deep cache before the default handling applies.
                WebResourceResponse deepResource = WebViewDeepCache.getResourceFromDeepCache(request);
                if (deepResource != null) {
                    return deepResource;
                }
                //This is a resource that should be handled by the web view client.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                TitledWebViewActivity.this.onPageStarting(view, url, favicon);
            }


            public final boolean isCompletionPage(Uri urlObj) {
                // Only pages on baseUrl's host can be completion pages.
                if (!(isSameHost(urlObj))) {
                    return false;
                }

                String path = urlObj.getLastPathSegment();

                String action = null;
                String mode = null;
                String moworkflow = null;
                // Non-hierarchical URIs have no query parameters, so all three parameters stay
                // null.
                if (urlObj.isHierarchical()) {
                    mode = urlObj.getQueryParameter("mode");
                    action = urlObj.getQueryParameter("action");
                    moworkflow = urlObj.getQueryParameter("moworkflow");
                }

                if (StringUtils.isNullOrWhiteSpace(path)) {
                    return false;
                }

                // For example, ".../inside.asp" with no mode, action or moworkflow matches.
                // ".../Home" matches unless moworkflow is "completeandclose", so
                // ".../home?moworkflow=CompleteAndClose" does not.
                boolean isOldCompletePath = path.equalsIgnoreCase("inside.asp") && mode == null && action == null && moworkflow == null;
                boolean isNewCompletePath = path.equalsIgnoreCase("home") && (moworkflow == null || !moworkflow.equalsIgnoreCase("completeandclose"));
                return isOldCompletePath || isNewCompletePath;
            }

            public final boolean isSameHost(Uri urlObj) {
                if (urlObj == null) {
                    return false;
                }

                if (urlObj.getHost() == null) {
                    return false;
                }

                return urlObj.getHost().equalsIgnoreCase(Uri.parse(baseUrl).getHost());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // When openLinksExternally is set, a link the user tapped is always blocked and
                // offered to the browser. Redirects, which have no gesture, go on to
                // handleUrlLoading.
                if (request.hasGesture() && openLinksExternally) {
                    TitledWebViewActivity.confirmExternalNavigation(url,
                            (FragmentActivity) view.getContext(),
                            "",
                            view.getContext().getString(R.string.wp_web_gotobrowser, url, MyChartManager.getApplicationName(view.getContext())));
                    return true;
                }
                if (handleUrlLoading(view, url)) {
                    // When handleUrlLoading consumed the URL, the current load is stopped, unless
                    // ignoreNextUrl asks for this one time to be skipped.
                    if (ignoreNextUrl) {
                        ignoreNextUrl = false;
                    } else {
                        view.stopLoading();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The hook runs first, then the connection that backed an intercepted HTML
                // response is closed now that the WebView has read it.
                TitledWebViewActivity.this.onPageLoaded(view, url);
                HttpURLConnection connection;
                synchronized (TitledWebViewActivity.this) {
                    connection = pageConnection;
                    pageConnection = null;
                }
                if (connection != null) {
                    try {
                        connection.getInputStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    connection.disconnect();
                }
                Uri uri = Uri.parse(url);
                // Finishing on a completion page shows the server-error toast and closes the
                // screen.
                boolean completionPage = isCompletionPage(uri);
                if (completionPage) {
                    showServerError();
                }
            }


            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                // Enter keys the page did not handle hide the soft keyboard and move focus down
                // within the WebView.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    webView.requestFocus(View.FOCUS_DOWN);

                }
                super.onUnhandledKeyEvent(view, event);
            }
        };
    }

    public WebChromeClient createChromeClient() {
        // Progress, icons, unload prompts, permissions, window close, geolocation, titles and file
        // uploads are all routed into the activity.
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onPageProgress(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // The page's favicon becomes the action bar icon when an action bar exists.
                if (actionBar != null) {
                    actionBar.setIcon(new BitmapDrawable(getResources(), icon));
                }
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                if (openLinksExternally) {
                    // Leave the page without prompting the user.
                    result.confirm();
                    return true;
                } else {
                    return super.onJsBeforeUnload(view, url, message, result);
                }
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                permissionGranted = false;
                // OS permissions are requested for the resources the page wants. Whatever the
                // outcome, the request is passed once to the core helper to grant what is allowed,
                // and the flag stops later callbacks from repeating this.
                PermissionUtil.requestWebkitPermissions(TitledWebViewActivity.this, request.getResources(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!permissionGranted) {
                            com.brivitra.patientengagement.core.permissions.PermissionUtil.webkitPermissionRequestGrantAllowedPermissions(TitledWebViewActivity.this, request);
                        }
                        permissionGranted = true;
                    }

                    @Override
                    public void onDenied() {
                        if (!permissionGranted) {
                            com.brivitra.patientengagement.core.permissions.PermissionUtil.webkitPermissionRequestGrantAllowedPermissions(TitledWebViewActivity.this, request);
                        }
                        permissionGranted = true;
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        if (!permissionGranted) {
                            com.brivitra.patientengagement.core.permissions.PermissionUtil.webkitPermissionRequestGrantAllowedPermissions(TitledWebViewActivity.this, request);
                        }
                        permissionGranted = true;
                    }

                    @Override
                    public void onDismissed() {
                        if (!permissionGranted) {
                            com.brivitra.patientengagement.core.permissions.PermissionUtil.webkitPermissionRequestGrantAllowedPermissions(TitledWebViewActivity.this, request);
                        }
                        permissionGranted = true;
                    }
                });
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A page script closing its window closes the whole screen.
                finish();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The page's prompt becomes an OS permission request, and the callback is answered
                // later.
                requestLocationPermission(TitledWebViewActivity.this, origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String webViewtitle) {
                super.onReceivedTitle(view, webViewtitle);
                //Check to see if we're going to a fail page and act accordingly.
                if (webViewtitle.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)") || webViewtitle.equalsIgnoreCase("Service Unavailable")) {
                    //This is a fail page
                    showServerError();
                } else {
                    //Use the page title unless a title was provided.
                    if (TextUtil.isNullOrEmpty(titleOverride)) {
                        setTitle(webViewtitle);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false lets the WebView use its default handling. Returning true means
                // startFileChooser has taken the callback.
                return startFileChooser(filePathCallback, fileChooserParams.getAcceptTypes());
            }
        };
    }
    //endregion

    public static void startExternalBrowser(FragmentActivity activity, Intent intent, DialogInterface dialogInterface, int i) {
        // The dialog and index arguments only make the signature fit a dialog button listener.
        activity.startActivity(intent);
    }

    public static void confirmExternalNavigation(String url, FragmentActivity activity, String title, String message) {
        // The browser intent is built before the dialog opens. Continue launches it, and Stay here
        // closes the dialog without further action.
        final Intent intent = IntentUtil.getExternalBrowserIntent(Uri.parse(url));

        AlertUtil.AlertDialogFragment alert = AlertUtil.makeAlertFragment(activity,
                ContextProvider.getThemeForCurrentOrganization(), title, message, true);
        alert.addPositiveButton(activity.getString(R.string.wp_generic_continue), (dialogInterface, i)
                -> startExternalBrowser(activity, intent, dialogInterface, i));
        alert.addNegativeButton(activity.getString(R.string.wp_generic_stay_here), null);
        alert.show(activity.getSupportFragmentManager(), null);
    }
}
