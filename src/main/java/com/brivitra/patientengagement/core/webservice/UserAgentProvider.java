/*
 * Supplies one shared User-Agent string built from an application name and version, the platform
 * release and device model, and a fixed version constant.
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.Build;

/** The User-Agent the library's requests carry: app name and version, platform and device. */
public final class UserAgentProvider {
    private static final UserAgentProvider INSTANCE = new UserAgentProvider();
    private static final String EPIC_VERSION = "11.5";

    private String appName = "MyChart";
    private String appVersion = "1.0";

    private UserAgentProvider() {
    }

    public static UserAgentProvider getInstance() {
        return INSTANCE;
    }

    /**
     * A null argument leaves the current value unchanged.
     */
    public void setApplication(String name, String version) {
        if (name != null) {
            appName = name;
        }
        if (version != null) {
            appVersion = version;
        }
    }

    public String getEpicVersion() {
        return EPIC_VERSION;
    }

    /**
     * For example, name App and version 2.3 on Android 14, model X1, give a string starting
     * "App/2.3 (Android 14; X1)".
     */
    public String getUserAgentString() {
        return appName + "/" + appVersion + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") Epic/" + EPIC_VERSION;
    }
}
