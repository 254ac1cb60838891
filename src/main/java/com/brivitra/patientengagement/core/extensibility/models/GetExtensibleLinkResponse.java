package com.brivitra.patientengagement.core.extensibility.models;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to resolving an extensible link: where the feature opens (a web URL, an app's
 * custom scheme, or "package=..." for an app), the store page of that app, how a web page opens,
 * the hosts the page may navigate to, and whether it holds a video call (WebRTC).
 */
public class GetExtensibleLinkResponse {

    /** How a resolved web page opens. */
    public enum LaunchMode {
        /** Inside the app, in its web view. */
        Internal(1),
        /** In the device's browser. */
        External(2),
        /** In a window over the app. */
        Popup(3);

        private final int value;

        LaunchMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The mode with this server value; External for an unknown one. */
        public static LaunchMode getEnum(int value) {
            for (LaunchMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return External;
        }
    }

    private String url;
    private String appStoreUrl;
    private LaunchMode launchMode;
    private List<String> allowedHosts = new ArrayList<>();
    private boolean isWebRTC;

    public String getUrl() {
        return url;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    @Nullable
    public LaunchMode getLaunchMode() {
        return launchMode;
    }

    public List<String> getAllowedHosts() {
        return allowedHosts != null ? allowedHosts : new ArrayList<>();
    }

    public boolean getIsWebRTC() {
        return isWebRTC;
    }
}
