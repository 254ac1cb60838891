package com.brivitra.patientengagement.core.mychartweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.web.MimeType;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The web view client of {@link MyChartWebViewFragment}. It decides, for every navigation, where a
 * URL is taking the user ({@link #whereIsThisTakingMe(Uri, Context)}): the MyChart site itself, another
 * allowed site, a PDF, an epichttp:// link into the app, a login page (the session was lost), or
 * something outside (another app, a site that is not allowed). Navigations that leave the MyChart
 * site are handed to the {@link Client}; page events and load errors are reported to it.
 */
public class MyChartWebViewClient extends CoreWebViewClient {

    /** Where a URL is taking the user. */
    public enum Destination {
        /** A page of the organisation's MyChart site. */
        MyChartWebsite,
        /** A page of another site the server allowed for this session. */
        OtherAllowedWebsite,
        /** A link the app opens itself (epichttp://). */
        EpicHttp,
        /** A PDF on the MyChart site or an allowed site: downloaded and shown in the app. */
        AllowedPdf,
        /** A PDF elsewhere: left to another app. */
        DisallowedPdf,
        /** A phone, mail, text or map link: opened in the matching app without a warning. */
        TrustedExternalApp,
        /** Any other non-web link (another app's scheme). */
        ExternalApp,
        /** A web page outside the allowed sites: offered to the browser. */
        DisallowedWebsite,
        /** The MyChart site sent the user to its login page: the session was lost. */
        LoginRedirect,
        /** The MyChart site sent the user to its login page and asked to drop the current page. */
        LoginRedirectAbandonCurrent,
        /** No usable URL. */
        Error
    }

    /** The host of the MyChart web view. */
    public interface Client {
        void launchEpicHttpInMyChart(Uri uri);

        void downloadAndDisplayFile(Uri uri, String contentType);

        void launchInExternalBrowser(Uri pendingUri, @Nullable GetLoginTokenResponse getLoginTokenResponse);

        void launchInExternalApp(Uri uri, boolean trustedThirdParty);

        void onMyChartLoginRedirect();

        void onAbandonCurrentLoginRedirect();

        void onMyChartError();

        void onHttpError();

        void onTimeout();

        void onWebViewCrash(WebView webview);

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onPageCommitVisible(String url);

        boolean shouldOverrideHttpErrorWithStatusCode();

        boolean shouldAllowNavigation(Uri newUri);

        /** True when the host handled the (allowed) page load itself and the web view must not load it. */
        boolean shouldOverrideUrlLoadingInMyChart(Uri targetUrl, boolean isWhitelistedSite);

        @Nullable
        Context getContext();
    }

    private static final String LOGIN_PATH = "/authentication/login";
    private static final String ABANDON_PARAMETER = "abandoncurrent";
    private static final Set<String> TRUSTED_APP_SCHEMES = new HashSet<>(Arrays.asList("tel", "mailto", "sms", "smsto", "geo"));

    /** A main-frame load that has not finished after this long is reported as a timeout. */
    private static final long PAGE_LOAD_TIMEOUT_MS = 60_000L;

    private final Client client;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable;
    /** While false the page cannot navigate anywhere (the page asked to hold its navigation). */
    public boolean navigationEnabled = true;
    private String myChartHost;
    private final Set<String> allowedHosts = new LinkedHashSet<>();

    public MyChartWebViewClient(@NonNull Client client) {
        this.client = client;
        this.timeoutRunnable = client::onTimeout;
    }

    /** Stops the page-load timeout (the web view is going away). */
    public void stopTimer() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    @Nullable
    public String getMyChartHost() {
        return myChartHost;
    }

    public void setMyChartHost(@Nullable String myChartHost) {
        this.myChartHost = myChartHost;
    }

    @NonNull
    public Set<String> getAllowedHosts() {
        return allowedHosts;
    }

    /** Replaces the hosts (besides the MyChart host) the web view may show. */
    public void setAllowedHosts(@Nullable Collection<String> hosts) {
        allowedHosts.clear();
        if (hosts != null) {
            for (String host : hosts) {
                if (!StringUtils.isNullOrWhiteSpace(host)) {
                    allowedHosts.add(host.trim().toLowerCase(Locale.US));
                }
            }
        }
    }

    private boolean isMyChartHost(@Nullable String host) {
        return host != null && !StringUtils.isNullOrWhiteSpace(myChartHost) && host.equalsIgnoreCase(myChartHost);
    }

    private boolean isAllowedHost(String url) {
        return !WebUtil.applicationShouldHandleUrlWithAllowedHosts(url, allowedHosts);
    }

    /** Where the URL is taking the user; see {@link Destination}. */
    @NonNull
    public Destination whereIsThisTakingMe(@Nullable Uri uri, @Nullable Context context) {
        if (uri == null || StringUtils.isNullOrWhiteSpace(uri.toString())) {
            return Destination.Error;
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        switch (scheme) {
            case "epichttp":
            case "epichttps":
                return Destination.EpicHttp;
            case "http":
            case "https":
                break;
            case "":
                return Destination.Error;
            default:
                return TRUSTED_APP_SCHEMES.contains(scheme) ? Destination.TrustedExternalApp : Destination.ExternalApp;
        }

        String url = uri.toString();
        boolean onMyChartSite = isMyChartHost(uri.getHost());
        boolean onAllowedSite = !onMyChartSite && isAllowedHost(url);
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);

        if (path.endsWith(".pdf")) {
            return onMyChartSite || onAllowedSite ? Destination.AllowedPdf : Destination.DisallowedPdf;
        }
        if (onMyChartSite) {
            if (path.contains(LOGIN_PATH)) {
                String abandon = uri.getQueryParameter(ABANDON_PARAMETER);
                return "1".equals(abandon) || "true".equalsIgnoreCase(abandon)
                        ? Destination.LoginRedirectAbandonCurrent : Destination.LoginRedirect;
            }
            return Destination.MyChartWebsite;
        }
        if (onAllowedSite) {
            return Destination.OtherAllowedWebsite;
        }
        // Before the MyChart host is known (first load of a direct URL) nothing can be judged as
        // foreign: the page is the MyChart site.
        if (StringUtils.isNullOrWhiteSpace(myChartHost) && allowedHosts.isEmpty()) {
            return Destination.MyChartWebsite;
        }
        return Destination.DisallowedWebsite;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (!navigationEnabled || !client.shouldAllowNavigation(uri)) {
            return true;
        }
        switch (whereIsThisTakingMe(uri, view.getContext())) {
            case MyChartWebsite:
                return client.shouldOverrideUrlLoadingInMyChart(uri, true);
            case OtherAllowedWebsite:
                return client.shouldOverrideUrlLoadingInMyChart(uri, false);
            case EpicHttp:
                client.launchEpicHttpInMyChart(uri);
                return true;
            case AllowedPdf:
                client.downloadAndDisplayFile(uri, MimeType.PDF.getRawValue());
                return true;
            case TrustedExternalApp:
                client.launchInExternalApp(uri, true);
                return true;
            case ExternalApp:
            case DisallowedPdf:
                client.launchInExternalApp(uri, false);
                return true;
            case DisallowedWebsite:
                client.launchInExternalBrowser(uri, null);
                return true;
            case LoginRedirect:
                client.onMyChartLoginRedirect();
                return true;
            case LoginRedirectAbandonCurrent:
                client.onAbandonCurrentLoginRedirect();
                return true;
            case Error:
            default:
                client.onMyChartError();
                return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        stopTimer();
        timeoutHandler.postDelayed(timeoutRunnable, PAGE_LOAD_TIMEOUT_MS);
        client.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        stopTimer();
        client.onPageFinished(url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        client.onPageCommitVisible(url);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame() && client.shouldOverrideHttpErrorWithStatusCode()) {
            client.onHttpError();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame()) {
            return;
        }
        stopTimer();
        if (error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
            client.onTimeout();
        } else {
            client.onHttpError();
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        stopTimer();
        // The fragment owns its web view: it closes itself and tells the user.
        client.onWebViewCrash(view);
        return true;
    }
}
