package com.brivitra.patientengagement.core.permissions;

import android.Manifest;
import android.os.Build;

/**
 * Permissions whose use must be explained to the user (a prominent disclosure) before they are
 * asked for: location in the background and health data read in the background.
 */
public enum PermissionProminentDisclosure {
    LOCATION,
    READ_HEALTH_DATA_IN_BACKGROUND;

    /** The health platform's permission for reading health data while the app is in the background. */
    public static final String PERMISSION_READ_HEALTH_DATA_IN_BACKGROUND = "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND";

    /** The Android permissions the disclosure is about. */
    public String[] getPermissions() {
        switch (this) {
            case LOCATION:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                        : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            case READ_HEALTH_DATA_IN_BACKGROUND:
            default:
                return new String[]{PERMISSION_READ_HEALTH_DATA_IN_BACKGROUND};
        }
    }
}
