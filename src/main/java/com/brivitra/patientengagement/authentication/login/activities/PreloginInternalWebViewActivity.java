/*
 * Builds the launch intent for a pre-login web page and, on creation, fills the screen with a web
 * view that PreloginWebViewSupport sets up with the URL, allowed hosts and organisation ID. The
 * status bar colour is taken from the theme when the intent is built. It is applied after the base
 * class has set its own colour, so it takes precedence. Back steps through the web view's history
 * before leaving the screen.
 */
package com.brivitra.patientengagement.authentication.login.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * A web page of an organisation shown before login (sign-up, password help, ...), inside the app.
 * It stays on the organisation's allowed hosts; links back into the app run as pre-login deep links.
 */
public class PreloginInternalWebViewActivity extends PreloginActivity {

    private static final String EXTRA_URL = "PreloginInternalWebViewActivity.EXTRA_URL";
    private static final String EXTRA_ALLOWED_HOSTS = "PreloginInternalWebViewActivity.EXTRA_ALLOWED_HOSTS";
    private static final String EXTRA_ALLOW_PASSCODE_SETUP = "PreloginInternalWebViewActivity.EXTRA_ALLOW_PASSCODE_SETUP";
    private static final String EXTRA_ORG_ID = "PreloginInternalWebViewActivity.EXTRA_ORG_ID";
    private static final String EXTRA_STATUS_BAR_COLOR = "PreloginInternalWebViewActivity.EXTRA_STATUS_BAR_COLOR";

    private WebView webView;

    public static Intent getWebViewIntent(@NonNull Context context, @NonNull String url, @Nullable String[] allowedHosts,
                                          boolean allowPasscodeSetup, @Nullable String orgId, @Nullable IPETheme theme) {
        Intent intent = new Intent(context, PreloginInternalWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ALLOWED_HOSTS, allowedHosts);
        intent.putExtra(EXTRA_ALLOW_PASSCODE_SETUP, allowPasscodeSetup);
        intent.putExtra(EXTRA_ORG_ID, orgId);
        if (theme != null) {
            intent.putExtra(EXTRA_STATUS_BAR_COLOR, theme.getBrandedColor(context, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR));
        }
        // A context that is not an activity has no task to start into, so the new-task flag is
        // added.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Overrides the colour only when a theme was given; otherwise the base class's colour
        // stays.
        if (intent.hasExtra(EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(EXTRA_STATUS_BAR_COLOR, 0));
        }
        String url = intent.getStringExtra(EXTRA_URL);
        // With no URL the screen closes at once, and webView stays null, which the back and
        // destroy handlers check for.
        if (url == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        setContentView(webView);
        // No app link handler is passed, so epichttp and epicmychart links always go to the
        // pre-login deep links.
        PreloginWebViewSupport.setUp(this, webView, url, intent.getStringArrayExtra(EXTRA_ALLOWED_HOSTS),
                intent.getStringExtra(EXTRA_ORG_ID), null);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying the web view releases its resources before the activity goes away.
            webView.destroy();
        }
        super.onDestroy();
    }
}
