package com.brivitra.patientengagement.core.mychartweb;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal server's answer to a MyChart URL request: the page to open in the web view (already
 * authenticated for the session), the hosts it may navigate to, and whether it must open outside
 * the app instead.
 */
public class GetMyChartUrlResponse {

    private String redirectURL;
    private List<String> allowedHosts = new ArrayList<>();
    private boolean launchOutsideApp;

    public String getRedirectURL() {
        return redirectURL;
    }

    public List<String> getAllowedHosts() {
        return allowedHosts != null ? allowedHosts : new ArrayList<>();
    }

    public boolean shouldLaunchOutsideApp() {
        return launchOutsideApp;
    }
}
