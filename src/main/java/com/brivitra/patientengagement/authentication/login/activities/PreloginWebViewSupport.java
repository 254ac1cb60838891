package com.brivitra.patientengagement.authentication.login.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.utilities.PreloginDeeplinkManager;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * The web view set-up shared by the pre-login web pages: JavaScript on, pages of the allowed hosts
 * (and of the start page's host; every web page when no hosts are given) stay in the web view, epichttp / epicmychart links go to the
 * pre-login deep links of the organisation, and anything else opens outside the app.
 */
final class PreloginWebViewSupport {

    /** Told when the page hands a link to the app; true ends the web page. */
    interface AppLinkHandler {
        boolean onAppLink(@NonNull Uri uri);
    }

    private PreloginWebViewSupport() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    static void setUp(@NonNull Activity activity, @NonNull WebView webView, @NonNull String startUrl,
                      @Nullable String[] allowedHosts, @Nullable String orgId, @Nullable AppLinkHandler appLinkHandler) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        final Collection<String> hosts = allowedHosts != null ? Arrays.asList(allowedHosts) : Collections.emptyList();
        final String startHost = WebUtil.getDomainFromUrl(startUrl);
        webView.setWebViewClient(new CoreWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
                if (scheme.equals("epichttp") || scheme.equals(PreloginDeeplinkManager.EpicMyChartScheme)) {
                    if (appLinkHandler == null || !appLinkHandler.onAppLink(uri)) {
                        PreloginDeeplinkManager.handlePreloginMyChartDeepLink(activity, orgId, uri);
                    }
                    activity.finish();
                    return true;
                }
                if (scheme.equals("http") || scheme.equals("https")) {
                    String host = WebUtil.getDomainFromUrl(uri.toString());
                    if (allowedHosts == null || (host != null && host.equals(startHost)) || !WebUtil.applicationShouldHandleUrlWithAllowedHosts(uri.toString(), hosts)) {
                        return false;
                    }
                }
                Intent intent = IntentUtil.getBrowserIntent(uri.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
                return true;
            }
        });
        webView.loadUrl(startUrl);
    }
}
