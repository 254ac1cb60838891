/*
 * Builds the sign-on intent with the start URL, the organisation ID and a status bar colour, and
 * on creation loads that URL in a web view through PreloginWebViewSupport. No allowed hosts are
 * passed, so every http or https page stays in the web view. No app link handler is passed either,
 * so the closing epichttp link runs as a pre-login deep link for the organisation.
 */
package com.brivitra.patientengagement.authentication.login.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEOrganization;

/**
 * Single sign-on inside the app: the organisation's identity provider page in a web view. When the
 * sign-on ends, the provider sends the page to an epichttp link (a token login) that the pre-login
 * deep links run, and the screen closes.
 */
public class SAMLLoginActivity extends PreloginActivity {

    private static final String EXTRA_SAML_URL = "SAMLLoginActivity.EXTRA_SAML_URL";
    private static final String EXTRA_ORG_ID = "SAMLLoginActivity.EXTRA_ORG_ID";
    private static final String EXTRA_STATUS_BAR_COLOR = "SAMLLoginActivity.EXTRA_STATUS_BAR_COLOR";

    private WebView webView;

    public static Intent getSamlIntent(@NonNull Context context, @NonNull String samlUrl, @Nullable IPEOrganization organization, int statusBarColor) {
        Intent intent = new Intent(context, SAMLLoginActivity.class);
        intent.putExtra(EXTRA_SAML_URL, samlUrl);
        intent.putExtra(EXTRA_ORG_ID, organization != null ? organization.getOrgId() : null);
        intent.putExtra(EXTRA_STATUS_BAR_COLOR, statusBarColor);
        // The new-task flag is needed when the context is not an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getSamlIntent always puts a colour in the intent; the window's current colour is only
        // the fallback for intents built elsewhere.
        getWindow().setStatusBarColor(intent.getIntExtra(EXTRA_STATUS_BAR_COLOR, getWindow().getStatusBarColor()));
        String samlUrl = intent.getStringExtra(EXTRA_SAML_URL);
        // Closing without a URL leaves webView null, which onDestroy checks for.
        if (samlUrl == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        setContentView(webView);
        PreloginWebViewSupport.setUp(this, webView, samlUrl, null, intent.getStringExtra(EXTRA_ORG_ID), null);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
