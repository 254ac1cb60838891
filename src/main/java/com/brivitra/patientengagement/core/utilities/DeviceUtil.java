package com.brivitra.patientengagement.core.utilities;

/**
 * Device-wide state the library's screens share: whether a custom tab (the browser shown over
 * the app) was opened, so the app can return to its own screens when the session times out.
 */
public final class DeviceUtil {

    private static volatile boolean customTabsOpened;

    private DeviceUtil() {
    }

    public static boolean getCustomTabsOpened() {
        return customTabsOpened;
    }

    public static void setCustomtabsOpened(boolean opened) {
        customTabsOpened = opened;
    }
}
