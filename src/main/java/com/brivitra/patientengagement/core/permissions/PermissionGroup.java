package com.brivitra.patientengagement.core.permissions;

import android.Manifest;
import android.os.Build;

/**
 * The Android permissions a library feature asks for together. A group may need no runtime
 * permission on older Android versions; its list is then empty.
 */
public enum PermissionGroup {
    NOTIFICATION,
    LOCATION,
    APPOINTMENT_ARRIVAL_LOCATION,
    BLUETOOTH;

    /** The runtime permissions of the group on this device's Android version. */
    public String[] getPermissions() {
        switch (this) {
            case NOTIFICATION:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.POST_NOTIFICATIONS}
                        : new String[0];
            case LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case APPOINTMENT_ARRIVAL_LOCATION:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                        : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case BLUETOOTH:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                        : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
            default:
                return new String[0];
        }
    }
}
