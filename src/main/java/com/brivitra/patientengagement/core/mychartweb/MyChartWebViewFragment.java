package com.brivitra.patientengagement.core.mychartweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.IntentCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IComponentHostPopup;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.general.CoreActivity;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.broadcast.WebViewReloadBroadcastReceiver;
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.MyChartOrgToOrgJumpManager;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.PrintUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.web.MimeType;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webview.CoreWebViewDownloadManager;
import com.brivitra.patientengagement.core.webview.WebViewGlobals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class MyChartWebViewFragment extends Fragment implements IComponentFragment, MyChartWebViewClient.Client, MyChartJavascriptInterface.Listener, ExternalJumpDialogFragment.Listener, FileUtil.FileChooserTypeSelectionListener, WebActivityListener, IRemoteOrganizationSupport {

    public static final String KEY_WEBVIEW_ARGS = "MyChartWebViewFragment.KEY_WEBVIEW_ARGS";
    public static final String KEY_MANAGER_CLASS = "MyChartWebViewFragment.KEY_MANAGER_CLASS";
    public static final String KEY_MANAGER_ARGS = "MyChartWebViewFragment.KEY_MANAGER_ARGS";
    private static final String KEY_DIRECTURL_ARGS = "MyChartWebViewFragment.KEY_DIRECTURL_ARGS";
    private static final String MYCHART_WEB_VIEW_PREFERENCES = "MyChartWebViewFragment.Preferences";
    private static final String MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH = "MyChartWebViewFragment.Preferences_Always_Launch";
    public static final String KEY_TITLE = "MyChartWebViewFragment.KEY_TITLE";
    private static final String KEY_CLOSE_ON_RESUME = "KEY_CLOSE_ON_RESUME";
    public static final String KEY_BUTTON_STYLE = "MyChartWebViewFragment.KEY_BUTTON_STYLE";
    public static final String KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED
            = "MyChartWebViewFragment.KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED";

    private static final String KEY_HIDE_BUTTON = "MyChartWebViewFragment.KEY_HIDE_BUTTON";
    public static final String JAVASCRIPT_INTERFACE_NAME = "Android";

    private static final String KEY_SHOULD_REFRESH_WEBVIEWS = "MyChartWebViewFragment.KEY_SHOULD_REFRESH_WEBVIEWS";

    public static final String GENERIC_MO_JUMP_LINK_KEY = "KEY_GENERIC_LINK";
    /**
     * This placeholder is not external until initializeOrganization replaces it.
     */
    private PEOrganizationInfo _organization = new PEOrganizationInfo("", "", "", 0, false);
    public static final String H2G_ORGANIZATION_ID_KEY = "h2g_org_id";
    public static final String QUERY_PARAMETERS = "queryparameters";
    private static final String H2G_ORGANIZATION_NAME_KEY = "remoteOrgName";
    private static final String H2G_ORGANIZATION_LOGO_URL_KEY = "remoteOrgLogoUrl";
    private static final String H2G_ORGANIZATION_IS_PAYVIDER_PAYER_KEY = "isPayviderPayer";
    private LinearLayout _organizationView;
    private ImageView _organizationLogo;
    private TextView _organizationName;


    public interface OnAsyncActionCompleteListener<T> {
        void onActionComplete(T result);
    }

    /**
     * The style of button to display in the navigation bar.
     */
    public enum ButtonStyle {
        NONE(0), CLOSE(1), FINISH_LATER(2);
        private final int _value;

        ButtonStyle(final int value) {
            _value = value;
        }

        /**
         * Values outside 0 to 2 map to null. A missing bundle key reads as 0, which is NONE.
         */
        private static ButtonStyle fromValue(int value) {
            if (value == 0) {
                return NONE;
            } else if (value == 1) {
                return CLOSE;
            } else if (value == 2) {
                return FINISH_LATER;
            }
            return null;
        }

        public static ButtonStyle getByValue(final int value) {
            return fromValue(value);
        }

        public int getValue() {
            return _value;
        }

    }

    // Fields
    protected MyChartJavascriptInterface _javascriptInterface;
    private MyChartWebViewClient _webViewClient;
    private MyChartWebChromeClient _webChromeClient;

    private MyChartWebArgs _args;
    private DirectUrlArgs _urlArgs;
    private boolean _shouldRefreshAlertsAndHomePageFeed;
    private boolean _shouldRefreshWebViews;


    private boolean _isClosing;

    protected WebView _webView;
    protected MyChartWebViewFragmentManager _manager;
    private View _loadingView;
    private boolean _closeOnResume;
    private boolean _hideButton;
    private MenuItem _button;
    private boolean _loadedAPage;
    private boolean _didLoadFirstPage;
    private boolean _isPrintingSupported;
    private boolean _isShowingWebBlobHtmlFile;
    private ViewTreeObserver.OnScrollChangedListener _scrollChangedListener;
    private ViewTreeObserver _scrollChangedObserver;

    private String _baseUrl;
    private boolean _fallbackToJumpTokenOnFail;

    private boolean _skipManualSessionMaintenance;
    private Map<String, String> _queryStringParameters = new HashMap<>();
    
    /**
     * Jump links matching these entries never refresh the home page feed and alerts on close. Keep
     * entries lower case.
     */
    private static final String[] EPIC_HTTPS_THAT_SHOULD_NOT_REFRESH_HP_FEED_AND_ALERTS = {
        "epichttp://medicalhistory",
        "epichttp://coveragedetails",
        "epichttp://insurance/coveragecard",
        "epichttp://insurance",
        "epichttp://app/implants",
        "epichttp://accountmanagement/sharemyrecord",
        "epichttp://continuingcare/viewlist",
        "epichttp://recordaccessed",
        "epichttp://authentication/oauth/review",
        "epichttp://app/immunization-details",
        "epichttp://growthcharts",
        "epichttp://app/community-resources",
        "epichttp://dayataglance",
        "epichttp://app/goals"
    };

    protected CoreWebViewDownloadManager downloadManager;

    protected boolean _isDownloadingFile;
    protected boolean closeOnDownloadComplete;

    private final WebViewReloadBroadcastReceiver webViewReloadBroadcastReceiver = new WebViewReloadBroadcastReceiver();

    /**
     * A {@link BroadcastReceiver} registered for the actions requested by the {@link MyChartWebViewFragmentManager}.
     * Each received action is dispatched to the manager for processing.
     */
    private final BroadcastReceiver _managerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (_manager != null && intent != null) {
                _manager.onBroadcastReceived(MyChartWebViewFragment.this, intent.getAction());
            }
        }
    };

    /**
     * Returns a new <code>MyChartWebViewFragment</code> instance based on provided args. Shorthand for {@link MyChartWebViewFragment#newInstance(MyChartWebArgs, MyChartWebViewFragmentManager, String, ButtonStyle)}.
     *
     * @param webViewArgs The args required to launch MyChart.
     * @see MyChartWebViewFragment#newInstance(MyChartWebArgs, MyChartWebViewFragmentManager, String, ButtonStyle)
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs webViewArgs) {
        return newInstance(webViewArgs, null, null, ButtonStyle.NONE);
    }

    /**
     * Returns a new <code>MyChartWebViewFragment</code> instance based on provided args.
     *
     * @param webViewArgs The args required to launch MyChart.
     * @param manager     The {@link MyChartWebViewFragmentManager} that will be used to generate the new instance of it.
     * @param title       The title to display in the toolbar.
     * @param buttonStyle The style of button to display in the navigation bar.
     * @see MyChartWebViewFragment#newInstance(MyChartWebArgs, MyChartWebViewFragmentManager, String, ButtonStyle, boolean)
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs webViewArgs, MyChartWebViewFragmentManager manager, String title, ButtonStyle buttonStyle) {
        return newInstance(webViewArgs, manager, title, buttonStyle, false);
    }

    /**
     * Returns a new <code>MyChartWebViewFragment</code> instance based on provided args. Shorthand for {@link MyChartWebViewFragment#newInstance(MyChartWebArgs, MyChartWebViewFragmentManager, String, ButtonStyle, boolean, boolean)}.
     *
     * @param webViewArgs                     The args required to launch MyChart.
     * @param manager                         The {@link MyChartWebViewFragmentManager} that will be used to generate the new instance of it.
     * @param title                           The title to display in the toolbar.
     * @param buttonStyle                     The style of button to display in the navigation bar.
     * @param shouldRefreshAlertsAndHomePageFeed True if Alerts and Home Page Feed should reload after logout, false otherwise.
     * @return                                A new instance of <code>MyChartWebViewFragment</code>
     * @see MyChartWebViewFragment#newInstance(MyChartWebArgs, MyChartWebViewFragmentManager, String, ButtonStyle, boolean, boolean)
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs webViewArgs,
                                                     MyChartWebViewFragmentManager manager,
                                                     String title, ButtonStyle buttonStyle,
                                                     boolean shouldRefreshAlertsAndHomePageFeed) {
        return newInstance(webViewArgs, manager, title, buttonStyle, shouldRefreshAlertsAndHomePageFeed, false);
    }

    /**
     * Returns a new <code>MyChartWebViewFragment</code> instance based on provided args.
     *
     * @param webViewArgs                   The args required to launch MyChart.
     * @param manager                       The {@link MyChartWebViewFragmentManager} that will be used to generate the new instance of it.
     * @param title                         The title to display in the toolbar.
     * @param buttonStyle                   The style of button to display in the navigation bar.
     * @param shouldRefreshAlertsAndHomePageFeed True if Alerts and Home Page Feed should reload after logout, false otherwise.
     * @param shouldRefreshWebViews         True if WebViews should reload after logout, false otherwise.
     * @return                              A new instance of <code>MyChartWebViewFragment</code>
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs webViewArgs,
                                                     MyChartWebViewFragmentManager manager,
                                                     String title, ButtonStyle buttonStyle,
                                                     boolean shouldRefreshAlertsAndHomePageFeed,
                                                     boolean shouldRefreshWebViews) {
        MyChartWebViewFragment output = new MyChartWebViewFragment();
        Bundle arguments = new Bundle();
        // Add the MyChartWebArgs
        arguments.putParcelable(KEY_WEBVIEW_ARGS, webViewArgs);

        if (manager == null) {
            manager = new MyChartWebViewFragmentManager();
        }

        addBasePropertiesToBundle(arguments, manager, title, buttonStyle, shouldRefreshAlertsAndHomePageFeed, shouldRefreshWebViews);

        output.setArguments(arguments);
        output._manager = manager;
        return output;
    }

    /**
     * Returns a new <code>MyChartWebViewFragment</code> instance based on provided args.
     *
     * @param webUrlArgs    The args required to launch a MyChart site outside of an active session.
     * @return A new instance of <code>MyChartWebViewFragment</code>
     * @see MyChartWebViewFragment#newInstance(DirectUrlArgs, MyChartWebViewFragmentManager, String, ButtonStyle)
     */
    public static MyChartWebViewFragment newInstance(DirectUrlArgs webUrlArgs) {
        return newInstance(webUrlArgs, null, null, ButtonStyle.CLOSE);
    }

    /**
     * Returns a new <code>MyChartWebViewFragment</code> instance based on provided args.
     *
     * @param urlArgs       The args required to launch a MyChart site outside of an active session.
     * @param manager       The {@link MyChartWebViewFragmentManager} that will be used to generate the new instance of it.
     * @param title         The title to display in the toolbar.
     * @param buttonStyle   The style of button to display in the navigation bar.
     * @return              A new instance of <code>MyChartWebViewFragment</code>
     */
    public static MyChartWebViewFragment newInstance(DirectUrlArgs urlArgs, MyChartWebViewFragmentManager manager, String title, ButtonStyle buttonStyle) {
        MyChartWebViewFragment output = new MyChartWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_DIRECTURL_ARGS, urlArgs);

        if (manager == null) {
            manager = new MyChartWebViewFragmentManager();
        }

        addBasePropertiesToBundle(arguments, manager, title, buttonStyle, false, false);

        output.setArguments(arguments);
        output._manager = manager;
        return output;
    }

    /**
     * Getter method for the fragment's organization logo
     * @return      The organization logo of the fragment
     */
    public static ImageView getOrganizationLogo(MyChartWebViewFragment fragment) {
        return fragment._organizationLogo;
    }

    //region Setup
    /**
     * Adds the base properties to the provided {@link Bundle} that is used as the fragment arguments for {@link MyChartWebViewFragment}.
     *
     * @param arguments                               The arguments to add the base properties to.
     * @param manager                                 The {@link MyChartWebViewFragmentManager} to set in the fragment.
     * @param title                                   The title of the activity.
     * @param buttonStyle                             The {@link ButtonStyle} of the navigation bar to display.
     * @param shouldRefreshAlertsAndHomePageFeed      True if Alerts and Home Page Feed should reload after logout, false otherwise.
     * @param shouldRefreshWebViews                   True if WebViews should reload after logout, false otherwise.
     */
    public static void addBasePropertiesToBundle(Bundle arguments, MyChartWebViewFragmentManager manager, String title, ButtonStyle buttonStyle, boolean shouldRefreshAlertsAndHomePageFeed, boolean shouldRefreshWebViews) {
        // manager and buttonStyle must be non-null. The style is stored as its int value, so the
        // ButtonStyle numbers must stay stable.
        arguments.putSerializable(KEY_MANAGER_CLASS, manager.getClass());
        arguments.putBundle(KEY_MANAGER_ARGS, manager.getArgs());
        arguments.putString(KEY_TITLE, title);
        arguments.putInt(KEY_BUTTON_STYLE, buttonStyle.getValue());
        arguments.putBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED, shouldRefreshAlertsAndHomePageFeed);
        arguments.putBoolean(KEY_SHOULD_REFRESH_WEBVIEWS, shouldRefreshWebViews);
    }

    /**
     * Applies the arguments from the fragment arguments that was first created on the construction of the instance.
     */
    private void applyFragmentArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_MANAGER_CLASS)) {
                // If there is a manager class key, attempt to instantiate the manager from it
                Class managerClass = (Class) getArguments().getSerializable(KEY_MANAGER_CLASS);
                if (managerClass != null) {
                    try {
                        // The manager is rebuilt here from its class and saved args bundle, even
                        // on first creation, replacing the instance set in newInstance. Only state
                        // kept in getArgs() survives, and the class needs a public no-argument
                        // constructor. If construction fails, the stack trace is printed and a
                        // default manager is used below.
                        _manager = (MyChartWebViewFragmentManager) managerClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (_manager != null && getArguments().containsKey(KEY_MANAGER_ARGS)) {
                        // If there are manager args, set it to the manager
                        _manager.setArgs(getArguments().getBundle(KEY_MANAGER_ARGS));
                    }
                }
            }
            boolean argsRestored = _args != null;
            if (_args == null) {
                // If we don't have MyChartWebArgs yet, take them from the fragment arguments
                _args = getArguments().getParcelable(KEY_WEBVIEW_ARGS);
            }
            if (getArguments().containsKey(GENERIC_MO_JUMP_LINK_KEY)) {
                if (_args != null && !argsRestored) {
                    // The jump link is appended as an epichttp parameter when the args come from
                    // the fragment arguments rather than the saved state.
                    _args.addParameter(new Parameter("epichttp", getArguments().getString(GENERIC_MO_JUMP_LINK_KEY)));
                }
            }

            _urlArgs = getArguments().getParcelable(KEY_DIRECTURL_ARGS);

            // The caller's request to refresh the feed is overridden when the jump link is in the
            // protected list.
            _shouldRefreshAlertsAndHomePageFeed = getArguments().getBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED)
                    && !isFeedRefreshProhibited(getArguments());
            _shouldRefreshWebViews = getArguments().getBoolean(KEY_SHOULD_REFRESH_WEBVIEWS);

            // Update the activity's title
            updateActivityTitleBar(getArguments().getString(KEY_TITLE));
        }

        if (_manager == null) {
            // If the manager is still null, instantiate a default MyChartWebViewFragmentManager
            _manager = new MyChartWebViewFragmentManager();
        }

        if (getComponentHost() != null && _manager != null) {
            // Pass the manager's pop-up interruption setting to the host
            getComponentHost().setAllowPopUpInterruptions(_manager.allowPopupInterruption());
        }

        initializeOrganization();
    }

    /**
     * Helper method to apply a saved instance state to the fragment.
     *
     * @param savedInstanceState    The saved instance state that should be applied to the fragment.
     */
    private void applySavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            _args = savedInstanceState.getParcelable(KEY_WEBVIEW_ARGS);
            _hideButton = savedInstanceState.getBoolean(KEY_HIDE_BUTTON);
            _closeOnResume = savedInstanceState.getBoolean(KEY_CLOSE_ON_RESUME, false);
            _shouldRefreshAlertsAndHomePageFeed = savedInstanceState.getBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED,
                    false);
            _shouldRefreshWebViews = savedInstanceState.getBoolean(KEY_SHOULD_REFRESH_WEBVIEWS);
        } else {
            _hideButton = false;
        }

    }
    //endregion

    //region Clearing Cookies

    /**
     * Need to clear the cookies for the WebView so that the user is truly logged out of their
     * WebServer session.
     */
    private void clearCookies() {
        if (StringUtils.isNullOrWhiteSpace(_baseUrl)) {
            return;
        }

        Uri uri = Uri.parse(_baseUrl);
        // Cookies are read and expired for scheme and host only, so any port or path in the base
        // URL is dropped.
        String mychartURL = uri.getScheme() + "://" + uri.getHost();

        //build mychart url
        if (StringUtils.isNullOrWhiteSpace(mychartURL)) {
            return;
        }

        Set<String> whitelist = CookieAllowListManager.getInstance()
                .getCookiesInAllowList();

        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(mychartURL);

        if (!StringUtils.isNullOrWhiteSpace(cookieString)) {
            String[] cookies = cookieString.split(";");

            for (String cookie : cookies) {
                // A cookie with an empty value splits into one element and is left untouched. For
                // values containing '=', only the text before the first '=' is used as the key.
                String[] keyValue = cookie.split("=");
                if (keyValue.length > 1) {
                    String key = keyValue[0].trim();
                    if (!whitelist.contains(key)) {
                        // A cookie outside the allow list is removed by setting an empty value
                        // with an expiry in the past.
                        cookieManager.setCookie(mychartURL, key + "=; expires=Wed, 30 Dec 2015 23:59:59 GMT;");
                    }
                }
            }
            //Since we are modifying the cookie manager directly, flush the changes! otherwise it may not take effect.
            cookieManager.flush();
        }
    }
    //endregion

    //region Epic Click Handling
    /**
     * Launches a deep link request because the fragment manager determined that the jump URL provided is a deep link.
     *
     * @param uri    The uri containing the potential jump URL.
     */
    @Override
    public void launchEpicHttpInMyChart(Uri uri) {
        // First make sure we have the deepLinkComponentAPI
        IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinkComponentAPI != null) {
            // Attempt to build the deep link object
            IDeepLink deepLink = deepLinkComponentAPI.constructDeepLinkFromUri(uri);
            if (deepLink != null) {
                _manager.onEpicHttpRequest(this, deepLink, _organization);
            }
        }
    }

    /**
     * Opens the uri in an external app, showing a toast if no app can handle it.
     *
     * @param uri    The uri to open.
     */
    private void launchUriInExternalApp(Uri uri) {
        if (uri == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Any launch failure, such as no matching app, shows a toast instead of throwing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
            }
        }
    }
    //endregion

    //region File Downloading
    /**
     * Starts the download of a PDF file based on the provided uri.
     * @param uri       The url for downloading the PDF file
     */
    @Override
    public void downloadAndDisplayFile(Uri uri, String contentType) {
        // -1 is passed as the content length, and no user agent or content disposition is given.
        MyChartWebViewFragmentKt.onDownloadStart(this, uri.toString(), null, null, contentType, -1L);
    }


    /**
     * Downloads a file to the user's device based on the provided {@link FileDownloadArgs} and display a 'file is downloading' toast.
     *
     * @param fileArgs                     The args that will be used to download the file.
     */
    private void doFileDownload(FileDownloadArgs fileArgs) {
        UserContext userContext = null;

        if (_args != null) {
            userContext = _args.getUserContext();
        }else if(_urlArgs!=null){
            userContext=_urlArgs.getUserContext();
        }

        if (userContext == null || getContext() == null) {
            return;
        }

        // Then obtain and prepare the download request
        DownloadManager.Request downloadRequest = fileArgs.getDownloadRequest(getContext(), userContext);

        // Get the system service object for the DownloadManager
        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        if (downloadManager != null) {
            // Enqueue the downloadRequest object
            downloadManager.enqueue(downloadRequest);

            // Display a toast explaining that the file is downloading
            Toast.makeText(getActivity(), getString(R.string.wp_core_mychartweb_download_toast), Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region Sessions
    private void loginAndLaunchWebsite() {
        if (_args == null || getContext() == null) {
            return;
        }
        _manager.showLoadingView(this);

        if (!WebUtil.hasInternetConnection(getContext())) {
            // Do a quick internet connection check. If it's not available, display a pop-up indicating
            //  that (only do this check when we know there's a possible web connection that is needed)
            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
            adb.setTitle(R.string.wp_generic_networkerrortitle).setMessage(R.string.wp_generic_networkerror)
                    .setPositiveButton(R.string.wp_generic_ok, (obj, which) -> {
                        ((AlertDialog) obj).setOnDismissListener(null);
                        if (getComponentHost() != null) {
                            // Close the fragment
                            getComponentHost().closeComponentFragment(getId());

                            // Notify the manager that there's a network connection error
                            _manager.onHttpError(this);
                        }
                    })
                    .setOnDismissListener((dialogInterface) -> {
                        if (getComponentHost() != null) {
                            // Close the fragment
                            getComponentHost().closeComponentFragment(getId());

                            // Notify the manager that there's a network connection error
                            _manager.onHttpError(this);
                        }
                    });
            AlertDialog alerter = adb.create();
            // show() can fail if the window is gone. The dialog is then cancelled instead of
            // crashing.
            try {
                alerter.show();
            } catch (Exception e) {
                alerter.cancel();
            }
            // We cannot proceed because there's no connection
            return;
        }

        // External organizations always use a login token and never a direct URL.
        if (getOrganization() != null && getOrganization().isExternal()) {
            requestLoginToken();

            return;
        }

        // Waits for the session queue before choosing between the direct URL and a login token.
        // Every failure branch ends in requestLoginToken.
        WebSessionManager.addWebSessionQueueCompleteListener(true, didComplete -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                boolean canRequestMyChartUrl = WebSessionManager.canUseDirectUrl(_args.getUserContext(), _args.getPatientContext(), _args.getEncounterContext(), getOrganization().isExternal());

                boolean shouldUseMyChartUrl = didComplete && canRequestMyChartUrl;

                if (shouldUseMyChartUrl) {
                    IWebService webService = WebSessionWebServiceAPI.requestMyChartUrl(_args);
                    if (webService == null) {
                        requestLoginToken();
                        return;
                    }
                    webService.setCompleteListener((OnWebServiceCompleteListener<GetMyChartUrlResponse>) getMyChartUrlResponse -> {
                        if (getContext() == null) {
                            return;
                        }
                        _manager.hideLoadingView(this);
                        if (!StringUtils.isNullOrWhiteSpace(getMyChartUrlResponse.getRedirectURL()) && !getMyChartUrlResponse.shouldLaunchOutsideApp()) {
                            if (this.isPrintingSupportedLocally()) {
                                // If the fragment is supposed to show the print button locally, show it now.
                                this.togglePrinting(true);
                            }

                            // Sets the fallback so a login redirect on this direct URL retries
                            // with a login token. onPageFinished, onPageCommitVisible and
                            // requestLoginToken clear it, so the fallback happens at most once.
                            _fallbackToJumpTokenOnFail = true;
                            launchUrlRequest(getMyChartUrlResponse.getRedirectURL(), getMyChartUrlResponse.getAllowedHosts(), false, "");
                        } else {
                            requestLoginToken();
                        }
                    }).setErrorListener(errorResponse -> requestLoginToken()).run();
                } else {
                    requestLoginToken();
                }
            }
        });
    }

    /**
     * Requests a login token without forcing or suppressing the base URL.
     */
    public void requestLoginToken() {
        requestLoginToken(false, false);
    }

    /**
     * Invoked when {@link MyChartWebViewFragment#loginAndLaunchWebsite()} fails to provide a direct url,
     * or the user is on an external organization.
     *
     * @param forceProvidingBaseURL             Indicates if the user must be forced to the base URL of the MyChart site (true) or not (false).
     * @param forceNotProvidingBaseURL          Indicates if the user must be forced to not use the base URL of the MyChart site (true) or not (false).
     */
    private void requestLoginToken(boolean forceProvidingBaseURL, boolean forceNotProvidingBaseURL) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The manager is notified even when no token request follows.
        _manager.onFallbackToJumpToken(this);

        if (_args == null) {
            return;
        }
        _manager.showLoadingView(this);
        _fallbackToJumpTokenOnFail = false;
        IWebService loginTokenWebService = WebSessionWebServiceAPI.getLoginToken(_args, getOrganization(), forceProvidingBaseURL, forceNotProvidingBaseURL);
        if (loginTokenWebService != null) {
            loginTokenWebService.setCompleteListener((OnWebServiceCompleteListener<GetLoginTokenResponse>) getLoginTokenResponse -> {
                Context context = getContext();
                if (context == null) {
                    return;
                }

                WebViewDeepCache.addCacheableSiteForJumpTokenUrl(getLoginTokenResponse.getRedirectURL());

                boolean shouldLaunchWebPrint = this.isPrintingSupportedLocally();
                if (getLoginTokenResponse.getOrganizationInfo() != null) {
                    // The organization from the response replaces the current one, so the payer
                    // flag is carried over from the deep-link parameters. Without this it would be
                    // lost.
                    boolean isPayviderPayer = _organization.getIsPayviderPayer();
                    _organization = getLoginTokenResponse.getOrganizationInfo();
                    _organization.setIsPayviderPayer(isPayviderPayer);
                    setupH2GView();

                    // External organizations that lack mobile printing support never show the
                    // print button.
                    if (_organization != null && _organization.isExternal() && !getLoginTokenResponse.doesSupportMobilePrinting()) {
                        shouldLaunchWebPrint = false;
                    }
                }

                // Retry rules for a response that must open outside the app. An external
                // organization first retries with a forced base URL. Otherwise a first call
                // retries with the base URL suppressed. Once either force flag is set, the URL
                // opens externally, so there is at most one retry. Example: (false,false) becomes
                // (true,false) for an external org, or (false,true) otherwise, and then the
                // browser opens.
                if (getLoginTokenResponse.shouldLaunchOutsideApp() && _manager.allowLaunchOutsideApp()) {
                    if (getOrganization() != null && getOrganization().isExternal() && !forceProvidingBaseURL) {
                        requestLoginToken(true, false);
                    } else {
                        _manager.hideLoadingView(this);
                        if (getLoginTokenResponse.isSSOPost()) {
                            ToastUtil.makeText(getContext(), R.string.wp_webview_not_supported, Toast.LENGTH_SHORT).show();
                            if (getComponentHost() != null) {
                                getComponentHost().closeComponentFragment(getId());
                            }
                        } else if (getActivity() != null) {
                            if (forceProvidingBaseURL || forceNotProvidingBaseURL) {
                                launchInExternalBrowser(Uri.parse(getLoginTokenResponse.getRedirectURL()), getLoginTokenResponse);
                            } else {
                                requestLoginToken(false, true);
                            }
                        }
                    }
                } else {
                    togglePrinting(shouldLaunchWebPrint);
                    _manager.hideLoadingView(this);
                    launchUrlRequest(getLoginTokenResponse.getRedirectURL(), getLoginTokenResponse.getAllowedHosts(), getLoginTokenResponse.isSSOPost(), getLoginTokenResponse.getUriEncodedSsoPostData());
                }
            }).setErrorListener(errorResponse -> {
                _manager.hideLoadingView(this);
                onMyChartError();
            }).run();
        }
    }

    /**
     * Invoked to quickly log out of the MyChart site so that the user is not logged in anymore.
     *
     * @param listener  The listener notified when the log out process has completed.
     */
    private void logoutOfMyChart(OnAsyncActionCompleteListener<Void> listener) {
        // With direct URLs the web session is kept, so no site logout is done.
        if (_args != null && WebSessionManager.isDirectUrlSupported(_args.getUserContext())) {
            // No need to log out of the site when DirectUrl is supported
            listener.onActionComplete(null);
            return;
        }

        if (_javascriptInterface == null || getActivity() == null || _args == null) {
            // If we don't have a JavaScriptInterface, Activity, or WebArgs object, then we don't proceed
            listener.onActionComplete(null);
            return;
        }

        // The listener runs exactly once, whether or not a logout path was found. The logout page
        // load is started but not awaited.
        getActivity().runOnUiThread(() -> _javascriptInterface.getLogoutPath(logoutPathExists -> {
            if (_webView != null && !StringUtils.isNullOrWhiteSpace(logoutPathExists) && !StringUtils.isNullOrWhiteSpace(_baseUrl)) {
                // If we've gotten a valid logout path that exists, then we can proceed with building the logout link
                Uri uri = Uri.parse(_baseUrl);
                // Load the URL so that the site can log out
                _webView.loadUrl(uri.getScheme() + "://" + uri.getHost() + logoutPathExists);
            }

            listener.onActionComplete(null);
        }));
    }
    //endregion

    //region Printing

    /**
     * Invoked to collect the application information and attempt to print the contents of this webview.
     */
    private void printPage() {
        Activity activity = getActivity();
        // Printing needs the WebView, an activity title and a brand name. The brand name exists
        // only with MyChartWebArgs.
        if (_webView == null || activity == null || activity.getTitle() == null || StringUtils.isNullOrWhiteSpace(getMyChartBrandName())) {
            Context context = getContext();
            if (context != null)
                PrintUtil.displayPrintErrorToast(context);

            return;
        }
        
        CharSequence jobNameSuffix = activity.getTitle();
        if (_args != null && !StringUtils.isNullOrWhiteSpace(_args.getOverridePrintTitle())) {
            jobNameSuffix = _args.getOverridePrintTitle();
        }

        // Only a CoreActivity host prints. Any other host does nothing and shows no error.
        if(getActivity() instanceof CoreActivity) {
            Context context = ((CoreActivity) getActivity()).getOriginalBaseContext();
            if (context == null) return;
            String message = getString(R.string.wp_webview_print_job_name, getMyChartBrandName(), jobNameSuffix);
            PrintUtil.Companion.printWebView(context, _webView, message);
        }
    }

    //endregion

    //region General/Helpers
    public void updateActivityTitleBar(String theTitle) {
        IComponentHost componentHost = getComponentHost();

        if (componentHost != null && theTitle != null) {
            componentHost.setComponentTitle(StringUtils.removeHtml(theTitle));
        }
    }

    private boolean isPrintingSupportedLocally() {
        // Pages opened from DirectUrlArgs never offer printing.
        if (_args == null && _urlArgs != null) {
            // WebView was launched using DirectUrlArgs so webview printing should not be supported
            return false;
        }

        IApplicationComponentAPI appComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);

        if (appComponentAPI == null) {
            return false;
        }

        return appComponentAPI.isPrintingSupported();
    }

    private String getMyChartBrandName() {
        return _args != null && _args.getUserContext().getOrganization() != null && !StringUtils.isNullOrWhiteSpace(_args.getUserContext().getOrganization().getMyChartBrandName())
                ? _args.getUserContext().getOrganization().getMyChartBrandName()
                : "";
    }

    private ButtonStyle getButtonStyle() {
        if (getArguments() == null) {
            return ButtonStyle.NONE;
        }
        return ButtonStyle.getByValue(getArguments().getInt(KEY_BUTTON_STYLE));
    }
    //endregion

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Remote WebView debugging is turned on only for debuggable builds.
        if (context != null && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. Saved state is applied first, so restored args win because
        // applyFragmentArguments only reads args while _args is null. The two refresh flags are
        // then always overwritten from the fragment arguments.
        applySavedInstanceState(savedInstanceState);
        applyFragmentArguments();

        Optional.ofNullable(getActivity())
            .ifPresent(activity -> {
                BroadcastManager.registerLocalReceiver(activity, webViewReloadBroadcastReceiver, WebViewReloadBroadcastReceiver.getFilter());

                // The receiver is registered only for a non-empty action list, and onDetach uses
                // the same check before unregistering.
                List<String> actions = _manager.getBroadcastActionsToReceive();
                if (actions != null && !actions.isEmpty()) {
                    IntentFilter filters = BroadcastGlobalsKt.intentFilterOf(_manager.getBroadcastActionsToReceive());
                    BroadcastManager.registerLocalReceiver(activity, _managerBroadcastReceiver, filters);
                }

                Optional.ofNullable(activity.getIntent())
                    .map(intent -> IntentCompat.getParcelableArrayListExtra(intent, QUERY_PARAMETERS, Parameter.class))
                    .ifPresent(parameters -> setDeepLinkLaunchParameters(parameters));
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_mychart_webview_fragment, container, false);

        _webView = rootView.findViewById(R.id.wp_mychart_webview);

        MyChartWebViewFragmentKt.initializeDownloadManager(this, requireContext(), _webView);

        if (_manager != null) {
            if (_manager.shouldObserveRefreshBroadcast()) {
                webViewReloadBroadcastReceiver.setWebView(_webView);
            }

           if (_manager.shouldDisableLayoutTransitions()) {
               ((ViewGroup) rootView).setLayoutTransition(null);
           }
        }

        _loadingView = rootView.findViewById(R.id.wp_mychart_loading);
        // Returning true consumes every touch, so the page underneath cannot be used while
        // loading.
        _loadingView.setOnTouchListener((View v, MotionEvent e) -> {
            // Consume the touch event, nothing should be touchable when the web view is loading anyway.
            return true;
        });
        _organizationView = rootView.findViewById(R.id.wp_mychart_orgInfoView);
        _organizationLogo = rootView.findViewById(R.id.wp_mychart_orgIcon);
        _organizationName = rootView.findViewById(R.id.wp_mychart_orgName);
        if (getButtonStyle() != ButtonStyle.NONE) {
            setHasOptionsMenu(true);
        }

        // When returning from the browser with _closeOnResume set, nothing is set up or loaded,
        // because onResume closes the fragment. _webViewClient and _webChromeClient stay null in
        // that case.
        if (!_closeOnResume) {
            webViewOneTimeSetup();
            if (_args != null) {
                loginAndLaunchWebsite();
            } else if (_urlArgs != null) {
                launchUrlRequest(_urlArgs.getDirectUrl(), _urlArgs.getAllowedHosts(), false, null);
            }
        }

        _manager.onCreateView(this);
        if (_webView != null) {
            // The listener removes itself on the first layout, so the scroll listener is added
            // once. Scrolling below the top collapses the toolbar, and nothing here expands it
            // again.
            _webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (_webView == null) return;
                    ViewTreeObserver vto = _webView.getViewTreeObserver();
                    vto.removeOnGlobalLayoutListener(this);
                    _scrollChangedListener = () -> {
                        if (getComponentHost() == null) {
                            return;
                        }
                        if (_webView.getScrollY() > 0) {
                            // User started scrolling down
                            getComponentHost().setToolBarExpanded(false);
                        }
                    };
                    _scrollChangedObserver = vto;
                    vto.addOnScrollChangedListener(_scrollChangedListener);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem checks keep repeated menu invalidations from inflating duplicate items.
        if (_isPrintingSupported && menu.findItem(R.id.wp_mychartweb_print) == null) {
            inflater.inflate(R.menu.wp_mychart_print, menu);
        }
        switch (getButtonStyle()) {
            case FINISH_LATER:
                if (menu.findItem(R.id.wp_mychartweb_finishlater) == null) {
                    inflater.inflate(R.menu.wp_mychart_finishlater, menu);
                }
                _button = menu.findItem(R.id.wp_mychartweb_finishlater);
                // Finish Later starts hidden every time the menu is built, until
                // resetButtonVisibility confirms the page offers it.
                _hideButton = true;
                break;
            case CLOSE:
                if (menu.findItem(R.id.wp_mychartweb_close) == null) {
                    inflater.inflate(R.menu.wp_mychart_close, menu);
                }
                _button = menu.findItem(R.id.wp_mychartweb_close);
                _hideButton = false;
                break;
            default:
                _button = null;
                break;
        }
        if (_button != null) {
            _button.setVisible(!_hideButton);
        }

        UiUtil.applyThemeToMenuItems(getContext(), menu, ContextProvider.getThemeForCurrentOrganization());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_mychartweb_finishlater) {
            // The user clicked the Finish Later button on the menu
            saveAndClose();
            return true;
        } else if (item.getItemId() == R.id.wp_mychartweb_close) {
            // The user clicked the Close button on the menu.
            tryLogoutAndClose();
            return true;
        } else if (item.getItemId() == R.id.wp_mychartweb_print) {
            if (!_isClosing) {
                // The user clicked the Print button on the menu
                printPage();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        _manager.onPause(this);
        if (_webView != null) {
            // When the activity is finishing, loading about:blank stops audio and video for good.
            // That URL never counts as a loaded page in onPageFinished.
            if (getActivity() != null && getActivity().isFinishing()) {
                // The activity is finishing: navigate the WebView to about:blank
                //  so that any playing audio/video stops.
                _webView.loadUrl("about:blank");
            } else {
                _webView.onPause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserContext userContext = null;
        if (_urlArgs != null) {
            userContext = _urlArgs.getUserContext();
        }
        // _args takes precedence over _urlArgs for the user context, as in doFileDownload.
        if (_args != null) {
            userContext = _args.getUserContext();
        }
        if (userContext == null) {
            return;
        }
        FileUtil.onRequestPermissionsResultForFragment(requestCode, permissions, grantResults, this, userContext);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (_webView != null) {
            _webView.onResume();
        }

        _manager.onResume(this);

        // Only MyChart-arg sessions close here. The home page feed is told to refresh first,
        // because the user may have changed data in the browser.
        if (_closeOnResume && _args != null) {
            Context context = getContext();
            // Grab the home page feed component API and notify that it needs to refresh
            IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);

            if (homePageComponentAPI != null && context != null) {
                homePageComponentAPI.notifyFeedInvalidated(context);
            }

            if (getComponentHost() != null) {
                // If we have to close on resume, proceed.
                getComponentHost().closeComponentFragment(getId());
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_WEBVIEW_ARGS, _args);
        outState.putBoolean(KEY_HIDE_BUTTON, _hideButton);
        outState.putBoolean(KEY_CLOSE_ON_RESUME, _closeOnResume);
    }


    @Override
    public void onDestroyView() {
        // The listener is removed from the window's observer it was added to: the web view may
        // already be detached here, and its own observer is then another one.
        if (_scrollChangedObserver != null && _scrollChangedObserver.isAlive()) {
            _scrollChangedObserver.removeOnScrollChangedListener(_scrollChangedListener);
        }
        _scrollChangedObserver = null;
        _scrollChangedListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (_webView != null) {
            _webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (_args != null) {
            Context context = getContext();
            // If direct URLs are unsupported, cookies are cleared to end the web session.
            // Otherwise the session is updated only if a page other than about:blank loaded, and
            // cleared if none did, unless skipManualSessionMaintenance was called.
            if (!WebSessionManager.isDirectUrlSupported(_args.getUserContext())) {
                // If the user/org doesn't support DirectUrl, then clear the cookies
                clearCookies();
            } else if (!_skipManualSessionMaintenance && context != null) {
                // Make sure session is maintained
                if (_loadedAPage) {
                    WebSessionManager.updateCurrentSession(context, _args.getUserContext(), _args.getPatientContext(), _args.getEncounterContext());
                } else {
                    WebSessionManager.clearCurrentSession(context);
                }
            }
        }

        // Notify the WebViewFragmentManager that the fragment is detached from Activity
        _manager.onDetach(this);
        // The timer is stopped before the client is dropped so it cannot fire into a detached
        // fragment.
        if (_webViewClient != null) {
            _webViewClient.stopTimer();
            _webViewClient = null;
        }

        Optional.ofNullable(getContext())
                .ifPresent(context -> {
                    BroadcastManager.unregisterReceiver(context, webViewReloadBroadcastReceiver);

                    // Unregistration mirrors the condition used at registration in onCreate.
                    // getBroadcastActionsToReceive must return the same actions both times.
                    List<String> actions = _manager.getBroadcastActionsToReceive();
                    if (actions != null && !actions.isEmpty()) {
                        BroadcastManager.unregisterReceiver(context, _managerBroadcastReceiver);
                    }
                });

        if (_webView != null) {
            _webView.destroy();
        }
        // Clearing the reference turns every later null-checked WebView call in this class into a
        // no-op.
        _webView = null;
    }

    //region Javascript Callbacks

    @Override
    public void onRetainedConfigurationChange() {
    }

    //endregion

    //endregion

    //region MyChartWebViewFragment Javascript Callbacks

    @Override
    public void shouldWarnBeforeUnload(IComponentFragment.OnBeforeUnloadCallback onBeforeUnloadCallback) {
        // evaluateJavascript returns a JSON-encoded value, so only a boolean true arrives as the
        // bare text "true". A string result would arrive quoted and show no warning.
        runJavascript("WP.Events.showBeforeUnloadMessage()", (result) -> {
            if (result.equals("true")) {
                onBeforeUnloadCallback.showWarning();
            } else {
                onBeforeUnloadCallback.continueWithoutWarning();
            }
        });
    }

    /**
     * Called from the JavaScript interface to report activity on the page.
     */
    @Override
    public void onActivity() {
        if (_javascriptInterface != null) {
            _javascriptInterface.setActivity();
        }
    }


    public void resetButtonVisibility() {
        if (_button == null) {

            // Button state is still unknown
            return;
        }

        ButtonStyle buttonStyle = getButtonStyle();
        if (buttonStyle == ButtonStyle.FINISH_LATER) {
            if (_javascriptInterface == null) {
                return;
            }
            // Visibility follows the page. The button shows only while a continue-later action
            // exists.
            _javascriptInterface.checkIfContinueLaterExists(doesExist -> {
                _hideButton = !doesExist;
                _button.setVisible(doesExist);
            });
        } else if (buttonStyle == ButtonStyle.CLOSE) {
            _hideButton = false;
            _button.setVisible(true);
        }
    }

    /**
     * Called from the JavaScript code when the WebView wants to be closed.
     */
    @Override
    public void onJavascriptRequestsClose() {
        logoutAndClose();
    }


    //endregion

    //region WebViewFileUploader.Client Callbacks

    /**
     * Called when the file chooser picks up a file (or not).
     *
     * @param resultCode The result of the file picking (RESULT_OK or RESULT_CANCELED)
     * @param data       The data about the selected file
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_webChromeClient == null) {
            return;
        }

        FileChooserType requestType = FileChooserType.fromValue(requestCode);

        // The request code is the FileChooserType value set in onUserChoseType. An unknown code or
        // a non-OK result cancels the pending upload instead of leaving it open.
        if (requestType == null || resultCode != Activity.RESULT_OK) {
            _webChromeClient.cancelUpload();
            return;
        }

        _webChromeClient.onFileReceived(requestType, data);
    }

    /**
     * Called when the user has picked the type of file to upload.
     * <p>
     * See {@link FileUtil.FileChooserTypeSelectionListener} for
     * more details.
     */
    @Override
    public void onUserChoseType(FileChooserType fileChooserType) {
        if (_webChromeClient != null) {
            Intent intent = _webChromeClient.getUploadIntent(fileChooserType);
            if (intent != null) {
                try {
                    // The chooser type's value is used as the request code so onActivityResult can
                    // map the result back. A launch failure cancels the pending upload.
                    startActivityForResult(intent, fileChooserType.getValue());
                } catch (Exception ignored) {
                    _webChromeClient.cancelUpload();
                }
            }
        }
    }

    /**
     * Called when the user cancels picking the type of file to upload.
     *
     * @see FileUtil.FileChooserTypeSelectionListener
     */
    @Override
    public void onUserCanceledTypeSelection() {
        if (_webChromeClient != null) {
            _webChromeClient.cancelUpload();
        }
    }

    //endregion

    //region MyChartWebViewClient.Client Callbacks

    /**
     * Called when the user navigates back.
     */
    @Override
    public boolean handleBackNavigation() {
        _manager.onBackNavigationStarted(this);
        // Back is always consumed. The Kotlin helper decides whether the WebView goes back.
        MyChartWebViewFragmentKt.tryGoBack(this);
        return true;
    }

    /**
     * Called by the {@link MyChartWebViewClient} when a user
     * attempts to navigate to a URL that is outside of the MyChart site whitelist.
     *
     * @param pendingUri The target URL.
     * @param getLoginTokenResponse The login token response, or null.
     */
    @Override
    public void launchInExternalBrowser(final Uri pendingUri, GetLoginTokenResponse getLoginTokenResponse) {
        Context context = getContext();
        if (pendingUri == null || StringUtils.isNullOrWhiteSpace(pendingUri.getHost()) || context == null) {
            return;
        }

        // A jump to a remote organization is tried first. Only on failure is the URL sent to an
        // external app or offered to the browser. A blank host means the client is not set up, and
        // that case goes to the browser prompt.
        MyChartOrgToOrgJumpManager.tryToJumpToRemoteOrg(context, getLoginTokenResponse,_args, (jumpedSuccessfully) ->{
            if(jumpedSuccessfully){
                return;
            }
            String myChartHost = Optional.ofNullable(_webViewClient)
                    .map(MyChartWebViewClient::getMyChartHost)
                    .orElse("");

            // Is the host a different one than the MyChart host?
            if (!StringUtils.isNullOrWhiteSpace(myChartHost) && !myChartHost.equalsIgnoreCase(pendingUri.getHost())) {
                // Host is not the MyChart host, launch it in an external app instead.
                launchInExternalApp(pendingUri, false);
                return;
            }

            // Let's ask the user whether they would like to navigate there.
            promptUserWithLaunchOutsideAlert(getContext(), (dialog, which) -> {
                // Yes, the user wants to navigate to the whitelisted page.
                launchBrowserWithAuditAndCloseOnResume(pendingUri.toString());
            }, (dialog, which) -> {
                // No, the user doesn't want to navigate to the whitelisted page. Let's stay.
                if (getComponentHost() != null && !_didLoadFirstPage) {
                    // Only close the webview if it hasn't loaded a page yet.
                    getComponentHost().closeComponentFragment(getId());
                }
            }, (dialog) -> {
                // A Yes click sets _closeOnResume before the dialog dismisses when no page has
                // loaded. The dismissal then leaves closing to onResume. When the prompt is
                // skipped, this listener never runs.
                if (getComponentHost() != null && !_closeOnResume && !_didLoadFirstPage) {
                    // If the dialog was dismissed and either:
                    //  1. we don't close upon resuming from an external browser (the normal case); or
                    //  2. we have not loaded a page in the WebView before.
                    // Then close the webview
                    getComponentHost().closeComponentFragment(getId());
                }
            });
        });
    }

    @SuppressLint("ApplySharedPref")
    public static void promptUserWithLaunchOutsideAlert(Context context, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick, DialogInterface.OnDismissListener onDismiss) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(MYCHART_WEB_VIEW_PREFERENCES, Context.MODE_PRIVATE);
        // The dialog is shown only when TalkBack is on and "always launch" has not been chosen.
        // Otherwise Yes runs at once with a null dialog and 0, so onYesClick must handle a null
        // DialogInterface.
        if ((prefs.contains(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH) && prefs.getBoolean(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH, false))
                || !AccessibilityUtil.isTalkBackEnabled(context)) {

            onYesClick.onClick(null, 0);
            return;
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(R.string.wp_mychart_feature_to_browser_title)
                .setMessage(R.string.wp_mychart_feature_to_browser_message)
                .setPositiveButton(R.string.wp_mychart_feature_to_browser_yes, onYesClick);
        adb.setNeutralButton(R.string.wp_mychart_feature_to_browser_yes_always, (dialog, which) -> {
            SharedPreferences.Editor preferences = context.getSharedPreferences(MYCHART_WEB_VIEW_PREFERENCES,  Context.MODE_PRIVATE).edit();
            preferences.putBoolean(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH, true);
            // commit() writes synchronously, so the preference is stored before the site is
            // launched.
            preferences.commit();

            // This launches the website.
            onYesClick.onClick(dialog, which);
        });
        adb.setNegativeButton(R.string.wp_mychart_feature_to_browser_no, onNoClick)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * Opens the URL in the external browser, auditing it when there is a current patient context,
     * and closes this WebView on resume if no page was loaded yet.
     * @param pendingUri The target URL.
     */
    private void launchBrowserWithAuditAndCloseOnResume(String pendingUri) {
        // Check if audit is supported by pulling the current patient context
        IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appAPI != null && appAPI.getCurrentPatientContext() != null) {
            // Create an E1M entry if there's a current patient context
            AuditUtil.writeEntryToE1M(AuditUtil.createEntry(AuditUtil.E1MEntryType.ACTIVITY_OPENED_IN_BROWSER));
        }

        WebUtil.launchBrowser(getActivity(), pendingUri);
        // If nothing has loaded yet, returning from the browser closes this fragment in onResume.
        // The flag is saved with the instance state, so it survives recreation.
        _closeOnResume = !_didLoadFirstPage;
    }

    /**
     * Checks to see what action the user wants to perform (common helper).
     * <p>
     * This will call {@link ExternalJumpDialogFragment#newInstance(ExternalJumpDialogFragment.Action, Uri, FileDownloadArgs)} and show so that the user can confirm the action.
     *
     * @param action         The action that the user wants to perform.
     * @param uri            The {@link Uri} containing the URL where the download should go to.
     * @param fileDownloadArgs       The {@link FileDownloadArgs} if the user intends to launch the file download request.
     * @param allowSkippingDialog Whether to allow skipping the dialog
     */
    private void checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs fileDownloadArgs, boolean allowSkippingDialog) {
        // Skipping the dialog behaves exactly like the user choosing Yes.
        if (allowSkippingDialog) {
            // Allow automatically skipping the dialog (treat as if the user clicked yes)
            onYesClicked(action, uri, fileDownloadArgs);
            return;
        }

        FragmentManager fragmentManager = isAdded() ? getParentFragmentManager() : null;
        if (fragmentManager == null) {
            // If we don't have a fragment manager, we cannot proceed
            return;
        }

        ExternalJumpDialogFragment dialogFragment = ExternalJumpDialogFragment.newInstance(action, uri, fileDownloadArgs);
        // Set the target fragment so we are notified when the user makes a choice.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(fragmentManager, null);
    }

    /**
     * Called from the {@link MyChartWebViewClient} when a user is redirected to the login page
     * after attempting to navigate to a page.
     */
    @Override
    public void onMyChartLoginRedirect() {
        // Falls back to a login token only while a direct URL attempt is still unconfirmed.
        // Otherwise the manager handles it as an error.
        if (_fallbackToJumpTokenOnFail) {
            requestLoginToken();
        } else {
            _manager.onMyChartError(this);
        }
    }

    /**
     * Called from the {@link MyChartWebViewClient} when a login redirect requires abandoning the current page.
     */
    @Override
    public void onAbandonCurrentLoginRedirect() {
        requestLoginToken();
    }

    /**
     * Called from the {@link MyChartWebViewClient} when loading MyChart fails.
     */
    @Override
    public void onMyChartError() {
        if (_isClosing) {
            return;
        }
        _manager.onMyChartError(this);
    }

    /**
     * Called from the {@link MyChartWebViewClient} when an HTTP error occurs.
     */
    public void onHttpError() {
        _manager.onHttpError(this);
    }

    /**
     * Called when the current page finishes loading.
     *
     * @param url The URL that was finished loading.
     */
    @Override
    public void onPageFinished(String url) {
        // If the current page is not about:blank, then we have loaded a page and must be in the system (at least long enough to determine if it's where it should be)
        _loadedAPage = _loadedAPage || !url.equalsIgnoreCase("about:blank");

        _fallbackToJumpTokenOnFail = false;

        IComponentHost componentHost = getComponentHost();
        // Set the page title if we don't have a WebArgs object.
        String documentTitle = "";
        // Only pages opened without MyChartWebArgs take their title from the document.
        if (_args == null && componentHost != null && _webView != null) {
            documentTitle = _webView.getTitle();
            getComponentHost().setComponentTitle(documentTitle);
        }

        _manager.onPageFinished(this);
    }

    /**
     * Called when the current page starts loading.
     *
     * @param url The URL that is starting to load
     */
    @Override
    public void onPageStarted(String url) {
        _manager.onPageStarted(this, url);
    }

    /**
     * Asks the manager whether HTTP errors should be handled by their status code.
     *
     * @return The manager's answer.
     */
    @Override
    public boolean shouldOverrideHttpErrorWithStatusCode() {
        return _manager.shouldOverrideHttpErrorWithStatusCode();
    }

    /**
     * Called whether or not to allow navigation away from the current site.
     *
     * @param newUri The URI of the potential new site
     */
    @Override
    public boolean shouldAllowNavigation(Uri newUri) {
        return _manager.shouldAllowNavigation(newUri);
    }

    @Override
    public void onPageCommitVisible(String url) {
        // The first visible commit allows the No and dismiss paths to keep the fragment open.
        _didLoadFirstPage = true;
        _fallbackToJumpTokenOnFail = false;
    }

    /**
     * Called whenever the WebView times out during the request process
     * <p>
     * The manager can use this for handling the error if it can.
     */
    public void onTimeout() {
        _manager.onMyChartError(this);
    }

    /**
     * Called when the web view crashes.
     */
    public void onWebViewCrash(WebView webview) {
        // Crash reports for other WebViews are ignored.
        if (webview != _webView) return;
        logoutAndClose();
        Context context = getContext();
        if (context != null) {
            WebViewGlobals.showWebViewCrashedToast(context);
        }
    }

    /**
     * Called by the {@link MyChartWebViewClient} when a user wishes to navigate to an allowed site.
     *
     * @param targetUrl The URL that the user wishes to navigate to.
     * @return True if the WebView should not navigate to the provided site, false otherwise.
     */
    @Override
    public boolean shouldOverrideUrlLoadingInMyChart(Uri targetUrl, boolean isWhitelistedSite) {
        return _manager.shouldOverrideAllowedPageLoad(this, targetUrl, isWhitelistedSite);
    }

    //endregion

    //region MyChartJavascriptInterface.Listener Callbacks

    /**
     * Launches the uri in an external app, asking the user first unless it is trusted.
     *
     * @param uri               The URL to launch.
     * @param trustedThirdParty True to skip asking the user.
     */
    @Override
    public void launchInExternalApp(Uri uri, boolean trustedThirdParty) {
        checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action.LAUNCH_APP, uri, null, trustedThirdParty);
    }

    //endregion

    //region ExternalJumpDialogFragment.Listener
    @Override
    public void onYesClicked(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs fileDownloadArgs) {
        switch (action) {
            case DOWNLOAD_FILE: {
                doFileDownload(fileDownloadArgs);
                break;
            }
            case LAUNCH_APP: {
                launchUriInExternalApp(uri);
                // Handing off to an external app before any page loaded leaves nothing to show, so
                // the fragment closes.
                if (!_didLoadFirstPage && getComponentHost() != null) {
                    getComponentHost().closeComponentFragment(getId());
                }
                break;
            }
        }
    }

    @Override
    public void onNoClicked(Uri uri) {
        if (!_didLoadFirstPage && getComponentHost() != null) {
            // Only close the webview if it hasn't loaded a page yet.
            getComponentHost().closeComponentFragment(getId());
        }
    }

    @Override
    public void onEpicPxMobileIntegrationReady() {
        if (_manager != null) {
            _manager.onEpicPxMobileIntegrationReady();
        }
    }

    //endregion

    //region IComponentContainer

    /**
     * Cause the javascript on the page to be run.
     *
     * @param javascript               The javascript to execute
     * @param onAsyncActionCompleteListener An optional callback for when the result of the javascript is available.
     */
    public void runJavascript(String javascript, OnAsyncActionCompleteListener<String> onAsyncActionCompleteListener) {
        if (_webView != null) {
            // When the WebView is null, the listener is never called, so callers waiting on it get
            // no answer.
            _webView.evaluateJavascript(javascript, value -> {
                if (onAsyncActionCompleteListener != null) {
                    onAsyncActionCompleteListener.onActionComplete(value);
                }
            });
        }
    }

    //endregion

    //region WebViewFragment

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewOneTimeSetup() {
        if (getActivity() != null) {
            if (_webView != null) {
                _webChromeClient = new MyChartWebChromeClient(this);
                _webView.setWebChromeClient(_webChromeClient);

                _webViewClient = new MyChartWebViewClient(this);
                _webView.setWebViewClient(_webViewClient);

                // Modifies the webview settings to accept javascript.
                final WebSettings webSettings = _webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                // Compatibility mode lets some insecure subresources load on secure pages instead
                // of blocking them all.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                // Use the default cache behavior for requests in the webview.
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

                // Enable DOM storage.
                webSettings.setDomStorageEnabled(true);

                // Allow media to start playing without any user action.
                webSettings.setMediaPlaybackRequiresUserGesture(false);

                // Only MyChart-arg sessions get the JavaScript interface. The null check keeps it
                // from being registered twice, and launchPage adds it later if it was missing.
                if (_args != null && getContext() != null && _javascriptInterface == null) {
                    _javascriptInterface = new MyChartJavascriptInterface(getActivity(), _webView, this);
                    _webView.addJavascriptInterface(_javascriptInterface, JAVASCRIPT_INTERFACE_NAME);
                }

                // DirectUrlArgs set the allowed hosts and site host once here. Arg-based sessions
                // get theirs from launchUrlRequest.
                if (_urlArgs != null) {
                    _webViewClient.setAllowedHosts(_urlArgs.getAllowedHosts());
                    if (_urlArgs.getMyChartHost() != null) {
                        _webViewClient.setMyChartHost(_urlArgs.getMyChartHost());
                    }
                }

                setupH2GView();
            }
        }
    }

    /**
     * Get the set of hosts that this WebView is allowed to navigate to.
     *
     * @return The set of allowed hosts, or null if the WebView client is not set up.
     */
    public Set<String> getAllowedHosts() {
        if (_webViewClient != null) {
            return _webViewClient.getAllowedHosts();
        }
        return null;
    }

    public void showLoadingView() {
        if (_loadingView != null) {
            _loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (_loadingView != null) {
            _loadingView.setVisibility(View.GONE);
        }
    }

    public void launchPage(MyChartWebArgs webArgs) {
        _args = webArgs;

        if (getActivity() != null && _webView != null && _javascriptInterface == null) {
            _javascriptInterface = new MyChartJavascriptInterface(getActivity(), _webView, this);
            _webView.addJavascriptInterface(_javascriptInterface, JAVASCRIPT_INTERFACE_NAME);
        }

        setupH2GView();
        loginAndLaunchWebsite();
    }

    public void reload() {
        if (_webView != null) {
            _webView.reload();
        }
    }

    public void stopLoading() {
        if (_webView != null) {
            _webView.stopLoading();
        }
    }

    public void onNavigateAway() {
        if (_javascriptInterface == null) {
            return;
        }
        _javascriptInterface.checkIfNavigateAwayImplemented(doesExist -> {
            if (doesExist) {
                _javascriptInterface.tryCallNavigateAway();
            }
        });
    }

    public void setActivityTitle(String title) {
        if (getArguments() != null) {
            // The title is kept in the arguments so setWebViewTitle can fall back to it when the
            // page title is blank.
            getArguments().putString(KEY_TITLE, title); //in case Title Bar needs to get reconstructed.
        }
        updateActivityTitleBar(title);
    }

    @Override
    public void focusSearchBarInput() {
        if(_manager!=null)
            _manager.focusSearchBarInput();
    }

    @Override
    public void setSearchBarInputValue(String value) {
        if(_manager!=null)
            _manager.setSearchBarInputValue(value);
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        if(_webViewClient==null){
            return;
        }
        _webViewClient.navigationEnabled=enabled;
    }

    @Override
    public void setWebViewStateChanged(String newState) {
        if(_manager!=null)
            _manager.onWebViewStateChanged(this, newState);
    }

    @Override
    public void setIsShowingWebBlobHtmlFile(boolean isShowingWebBlobHtmlFile) {
        _isShowingWebBlobHtmlFile = isShowingWebBlobHtmlFile;
    }

    @Override
    public boolean isShowingWebBlobHtmlFile() {
        return _isShowingWebBlobHtmlFile;
    }

    @Override
    public void resetIdleTimer(){
        IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appAPI != null){
            appAPI.resetIdleTimer();
        }
    }

    public MyChartWebViewFragmentManager getManager() {
        return this._manager;
    }

    /**
     * Changes the manager during construction.
     */
    public void setOverrideManager(MyChartWebViewFragmentManager manager) {
        // The class and args go into the fragment arguments, so recreation rebuilds this manager.
        // If this is called before onCreate, a fresh instance of the same class replaces it there.
        if (getArguments() != null) {
            getArguments().putSerializable(KEY_MANAGER_CLASS, manager.getClass());
            getArguments().putBundle(KEY_MANAGER_ARGS, manager.getArgs());
        }
        _manager = manager;
    }

    public MyChartWebArgs getArgs() {
        return _args;
    }

    public PEOrganizationInfo getOrganization() {
        return _organization;
    }

    public Uri getCurrentUrl() {
        if (_webView != null && _webView.getUrl() != null) {
            return Uri.parse(_webView.getUrl());
        }
        return null;
    }

    public WebView getWebView() {
        return _webView;
    }

    /**
     * Disallows the session from being updated or cleared once the fragment is detached.
     */
    public void skipManualSessionMaintenance() {
        _skipManualSessionMaintenance = true;
    }

    /**
     * Whether the activity was launched from a deep link that carries an H2G organization id.
     */
    public boolean isFromH2GDeepLink() {
        // The parameter name is matched ignoring case.
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().hasExtra(QUERY_PARAMETERS)) {
            List<Parameter> parameters = getActivity().getIntent().getParcelableArrayListExtra(QUERY_PARAMETERS);
            if (parameters != null) {
                for (Parameter parameter : parameters) {
                    if (parameter.getName().equalsIgnoreCase(H2G_ORGANIZATION_ID_KEY)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //endregion

    //region IMyChartWebViewSource

    public void tryLogoutAndClose() {
        if (_javascriptInterface == null) {
            logoutAndClose();
            return;
        }
        // A close action provided by the page takes priority over logging out directly.
        _javascriptInterface.checkIfMobileCloseImplemented(callMobileClose -> {
            if (callMobileClose) {
                _javascriptInterface.tryCallMobileClose();

            } else {
                logoutAndClose();
            }
        });
    }

    private void cancelAndClose() {
        if (_javascriptInterface == null) {
            logoutAndClose();
            return;
        }
        // Order of preference: the page's close action, then its cancel action, then logout and
        // close.
        _javascriptInterface.checkIfMobileCloseImplemented(callMobileClose -> {
            if (callMobileClose) {
                _javascriptInterface.tryCallMobileClose();
            }
            else {
                _javascriptInterface.checkIfCancelExists((cancelExists) -> {
                    if (cancelExists) {
                        _javascriptInterface.cancelWorkflow();
                    } else {
                        logoutAndClose();
                    }
                });
            }
        });
    }

    private void saveAndClose() {
        if (_args == null) {
            // Without MyChart args there is nothing to save; just close
            if (getComponentHost() != null) {
                getComponentHost().closeComponentFragment(getId());
            }
            return;
        }

        // With MyChartWebArgs but no JavaScript interface, the Finish Later button does nothing.
        if (_javascriptInterface == null) {
            return;
        }

        _javascriptInterface.checkIfMobileCloseImplemented(callMobileClose -> {
            if (callMobileClose) {
                // Let the page handle closing
                _javascriptInterface.tryCallMobileClose();
            } else {
                _javascriptInterface.checkIfContinueLaterExists(continueLaterExists -> {
                    if (continueLaterExists) {
                        // Click on Continue Later if one exists
                        _javascriptInterface.continueLater();
                    } else {
                        // Do Log out and close path
                        logoutAndClose();
                    }
                });
            }
        });
    }

    @Override
    public void logoutAndClose() {
        Activity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }

        // Set first so onMyChartError and the print button are ignored while the close runs.
        _isClosing = true;

        // Alerts are invalidated before closing when the flag allows it. The flag is false for
        // jump links in the protected list.
        if (_shouldRefreshAlertsAndHomePageFeed) {
            IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (myChartRefComponentAPI != null) {
                myChartRefComponentAPI.invalidateAlertsForPatient(hostActivity);
            }
        }

        if (_shouldRefreshWebViews) {
            Optional.ofNullable(getContext())
                    .ifPresent(WebViewUtil::reloadWebViews);
        }

        // The manager's close hook runs before site logout, and the fragment closes only after the
        // logout listener fires.
        hostActivity.runOnUiThread(() -> {
            _manager.onWebViewWillClose(this, v -> logoutOfMyChart(aVoid -> {
                        if (getComponentHost() != null) {
                            getComponentHost().closeComponentFragment(getId());
                        }
                    })
            );
        });
    }

    @Override
    public void reenableCloseButton() {
        if (getComponentHost() instanceof IComponentHostPopup) {
            ((IComponentHostPopup) getComponentHost()).reenableCloseButton();
        }
    }

    @Override
    public boolean canClose() {
        // Always returns true. The actual close happens later through the page or logoutAndClose.
        cancelAndClose();
        return true;
    }

    public void disableCloseButton() {
        if (getComponentHost() instanceof IComponentHostPopup) {
            ((IComponentHostPopup) getComponentHost()).disableCloseButton();
        }
    }

    //region IRemoteOrganizationSupport implementation


    @Override
    public boolean launchesH2GContextLocally() {
        if (_manager != null)
            return _manager.launchesH2GContextLocally();
        return false;
    }

    @Override
    public boolean supportsH2GLaunchContext() {
        if (_manager != null)
            return _manager.supportsH2GLaunchContext();
        return false;
    }
    //endregion

    // region Navigation

    public IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return ((IComponentHost) getParentFragment());
        } else if (getActivity() instanceof IComponentHost) {
            return ((IComponentHost) getActivity());
        }
        return null;
    }

    private void tryLoadInitialPage(Uri uri, boolean isMyChartSite, boolean isPost, String postData) {
        // The manager can veto the first load. In that case nothing loads and the loading view is
        // left as it was.
        if (!_manager.shouldOverrideAllowedPageLoad(this, uri, isMyChartSite) && _webView != null) {
            // Reset so the No and dismiss handlers of the launch prompts treat this as a fresh
            // start with no page shown.
            _didLoadFirstPage = false;
            if (_args == null) {
                // There are no MyChartWebArgs. Just go to the page.
                _webView.loadUrl(_baseUrl);
                return;
            }
            _manager.showLoadingView(this);
            // Loading waits for the session queue so the page is requested after pending session
            // work ends. It is skipped if the activity is finishing or the WebView is gone by
            // then.
            WebSessionManager.addWebSessionQueueCompleteListener(true, didComplete -> {
                if (getActivity() != null && !getActivity().isFinishing() && _webView != null) {
                    _manager.hideLoadingView(this);
                    if (isPost) {
                        // postData must be non-null when isPost is true. It is URI-encoded, so its
                        // default-charset bytes are plain ASCII.
                        _webView.postUrl(_baseUrl, postData.getBytes());
                    } else {
                        // Extra header fields are sent only with a GET. The POST branch sends the
                        // body alone.
                        _webView.loadUrl(_baseUrl, HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields());
                    }
                }
            });
        }
    }

    /**
     * Determines where a MyChart URL will go and launches it in the WebView if it can.
     *
     * @param targetUrl The URL from MyChart to load in the WebView.
     * @param trustedHostsAllowList           Hosts to allow for navigation from targetUrl
     * @param ssoPost Flag indicated if this is an SSO-based POST request.
     * @param jumpTokenPostData If not null, the URI-encoded post data to use when loading the jump token URL.
     */
    private void launchUrlRequest(String targetUrl, List<String> trustedHostsAllowList, boolean ssoPost, String jumpTokenPostData) {
        if (StringUtils.isNullOrWhiteSpace(targetUrl)) {
            onMyChartError();
            return;
        }
        Uri pendingUri = Uri.parse(targetUrl);
        if (pendingUri == null) {
            onMyChartError();
            return;
        }
        // _baseUrl is set before routing. tryLoadInitialPage loads _baseUrl, not the parsed Uri,
        // and clearCookies and logout derive scheme and host from it.
        _baseUrl = targetUrl;
        // Reset for every new target, so the session handling in onDetach reflects pages loaded
        // since the latest launch.
        _loadedAPage = false;
        WebUtil.setMobileOptimizedCookie(pendingUri);

        if (_webViewClient != null) {
            // The site host comes from the target only when _args is set. DirectUrlArgs supply
            // theirs in webViewOneTimeSetup.
            if (pendingUri.getHost() != null && _args != null) {
                _webViewClient.setMyChartHost(pendingUri.getHost());
            }

            if (trustedHostsAllowList != null) {
                _webViewClient.setAllowedHosts(trustedHostsAllowList);
            }

            switch (_webViewClient.whereIsThisTakingMe(pendingUri, getContext())) {
                case MyChartWebsite:
                    tryLoadInitialPage(pendingUri, true, ssoPost, jumpTokenPostData);
                    break;
                case OtherAllowedWebsite:
                    tryLoadInitialPage(pendingUri, false, ssoPost, jumpTokenPostData);
                    break;
                case TrustedExternalApp:
                    launchInExternalApp(pendingUri, true);
                    break;
                case ExternalApp:
                case DisallowedPdf:
                    launchInExternalApp(pendingUri, false);
                    break;
                case EpicHttp:
                    launchEpicHttpInMyChart(pendingUri);
                    break;
                case AllowedPdf:
                    downloadAndDisplayFile(pendingUri, MimeType.PDF.getRawValue());
                    // The close-on-download flag is set only when the WebView has never loaded a
                    // URL, so there is no page left to show.
                    if (_webView != null && _webView.getUrl() == null) {
                        closeOnDownloadComplete = true;
                    }
                    break;
                case DisallowedWebsite:
                    launchInExternalBrowser(pendingUri, null);
                    break;
                case LoginRedirect:
                    onMyChartLoginRedirect();
                    break;
                case LoginRedirectAbandonCurrent:
                    onAbandonCurrentLoginRedirect();
                    break;
                case Error:
                    onMyChartError();
                    break;
                default:
                    break;
            }
        }
    }

    //endregion

    @Override
    public void setWebViewTitle(String theTitle) {
        Activity activity = getActivity();
        if (activity != null) {
            // This is posted to the UI thread, so callers on other threads can use it.
            activity.runOnUiThread(() -> {
                if (!StringUtils.isNullOrWhiteSpace(theTitle)) {
                    updateActivityTitleBar(theTitle);
                } else {
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        // Use the string set to this webview instance if set
                        updateActivityTitleBar(arguments.getString(KEY_TITLE));
                    }
                }
            });
        }
    }
    //endregion

    private void setDeepLinkLaunchParameters(List<Parameter> parameters){
        if(parameters==null){
            return;
        }

        for(Parameter parameter: parameters){
            if(!Objects.equals(parameter.getName(), H2G_ORGANIZATION_ID_KEY) || !_manager.launchesH2GContextLocally()) {//do not merge h2g_org_id if the h2g context is launched locally
                // If a parameter name repeats, the first value wins and later ones are ignored.
                // Map.merge rejects a null value, so every value reaching here must be non-null.
                // h2g_org_id is skipped only when the manager launches that context locally.
                _queryStringParameters.merge(parameter.getName(), parameter.getValue(), (oldValue, newValue) -> oldValue);
            }
        }

        initializeOrganization();
    }

    /**
     * Shows the organization banner when the current organization is external, otherwise hides it.
     */
    private void setupH2GView() {
        // The banner shows only for an external organization with MyChartWebArgs. The views must
        // already be inflated.
        if (getOrganization() != null && getOrganization().isExternal() && getContext() != null && _args!=null) {
            _organizationView.setVisibility(View.VISIBLE);
            _organizationView.setOnClickListener(view -> showH2GInformation());
            _organizationView.setContentDescription(getOrganization().getOrganizationName());
            _organizationName.setText(getOrganization().getOrganizationName());

            ImageLoader.loadImage(getContext(), getOrganization(), new IImageLoaderListener() {
                @Override
                public void onImageLoaded(BitmapDrawable image, IImageDataSource source) {
                    getOrganizationLogo(MyChartWebViewFragment.this).setImageDrawable(image);
                }

                @Override
                public void onImageLoadFailed(IImageDataSource source) {
                    // Intentionally unimplemented, there is no action the user can take
                }
            });
        } else {
            _organizationView.setVisibility(View.GONE);
        }
    }
    
    private boolean isFeedRefreshProhibited(Bundle bundle){
        if(bundle == null || !bundle.containsKey(GENERIC_MO_JUMP_LINK_KEY)){
            return false;
        }
        // A missing key returns false. Each protected entry is compared with the lower-cased link,
        // which is why the list holds lower-case values.
        String jumpLinkLowerCase= Optional.ofNullable(bundle.getString(GENERIC_MO_JUMP_LINK_KEY))
                .orElse("")
                .toLowerCase();
        return Arrays.stream(EPIC_HTTPS_THAT_SHOULD_NOT_REFRESH_HP_FEED_AND_ALERTS)
                .anyMatch(protectedEpicPage -> StringUtils.schemeInsensitiveCompare(protectedEpicPage, jumpLinkLowerCase, true));
    }

    /**
     * Runs once from applyFragmentArguments and again after deep-link parameters are merged in
     * onCreate. The second run sees the query parameters and can replace the organization taken
     * from the args.
     */
    private void initializeOrganization(){
        if(_args !=null) {
            _organization = _args.getOrganization();
        }

        // A deep-link organization id makes a placeholder that is marked external, with 0 as its
        // numeric field. Name, logo URL and payer flag come from the same parameters and may be
        // null or false when absent.
        if (!_manager.launchesH2GContextLocally() && !StringUtils.isNullOrWhiteSpace(_queryStringParameters.get(H2G_ORGANIZATION_ID_KEY))) {
            // Create a dummyOrganizationInfo for the H2G_org_id
            _organization = new PEOrganizationInfo(
                    _queryStringParameters.get(H2G_ORGANIZATION_ID_KEY),
                    _queryStringParameters.get(H2G_ORGANIZATION_NAME_KEY),
                    _queryStringParameters.get(H2G_ORGANIZATION_LOGO_URL_KEY),
                    0, true, Boolean.parseBoolean(_queryStringParameters.get(H2G_ORGANIZATION_IS_PAYVIDER_PAYER_KEY))
            );
        } else {
            // This keeps _organization non-null after setup, so later isExternal() calls need no
            // null check.
            _organization = _organization == null ? new PEOrganizationInfo("", "", "", 0, false) : _organization;
        }
    }

    /**
     * Shows a new modal displaying H2G organization information and details
     */
    private void showH2GInformation(){
        if (getOrganization() == null) {
            return;
        }
        final DialogFragment orgDataSourceFragment = H2GDataSourceFragment
                .newInstance(new ArrayList<>(ListUtil.listOf(getOrganization())), getResources()
                        .getString(R.string.wp_generic_h2g_info_for), true, false);
        FragmentManager fragmentManager = null;
        if (getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }

        if (fragmentManager != null) {
            orgDataSourceFragment.show(fragmentManager, "h2g2_pop_up");
        }
    }

    /**
     * Enable webview printing button based on input boolean. Will also display the print onboarding
     * fragment if necessary.
     *
     * @param shouldShowWebPrint    Indicates if the webview printing button should be displayed (true)
     *                              or not (false)
     */
    private void togglePrinting(boolean shouldShowWebPrint) {
        _isPrintingSupported = shouldShowWebPrint;

        // Onboarding is shown only when printing is on, MyChartWebArgs exist and the manager does
        // not suppress it.
        if (_isPrintingSupported && _args != null) {
            // Show the onboarding workflow if printing is supported and we have _args
            setHasOptionsMenu(true);
            Fragment fragment = PrintUtil.Companion.makePrintOnboardingFragmentIfNeeded(requireContext(), _args.getUserContext());
            if (fragment != null && getComponentHost() != null && !_manager.shouldSuppressOnboarding()) {
                // If we have an onboarding fragment and should not suppress it, then we can show it.
                getComponentHost().launchComponentFragment(fragment, NavigationType.NEW_WORKFLOW);
            }
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
