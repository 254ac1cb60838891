package com.brivitra.patientengagement.core.mychartweb;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal server's answer to a login-token (jump token) request: the URL that signs the web view
 * in, the hosts it may navigate to, whether it must open outside the app, and for a single sign-on
 * hand-off the URI-encoded body to POST to that URL. For a linked (external) organisation the
 * response names that organisation.
 */
public class GetLoginTokenResponse {

    private String redirectURL;
    private List<String> allowedHosts = new ArrayList<>();
    private boolean launchOutsideApp;
    private boolean ssoPost;
    private String uriEncodedSsoPostData;
    private boolean supportsMobilePrinting;
    private PEOrganizationInfo organizationInfo;

    public String getRedirectURL() {
        return redirectURL;
    }

    public List<String> getAllowedHosts() {
        return allowedHosts != null ? allowedHosts : new ArrayList<>();
    }

    public boolean shouldLaunchOutsideApp() {
        return launchOutsideApp;
    }

    public boolean isSSOPost() {
        return ssoPost;
    }

    /** The POST body of a single sign-on hand-off; empty when there is none. */
    public String getUriEncodedSsoPostData() {
        return uriEncodedSsoPostData != null ? uriEncodedSsoPostData : "";
    }

    public boolean doesSupportMobilePrinting() {
        return supportsMobilePrinting;
    }

    /** The organisation the token is for when it is not the user's own; null otherwise. */
    @Nullable
    public PEOrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }
}
