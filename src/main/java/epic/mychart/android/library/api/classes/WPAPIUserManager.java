/*
 * Holds the portal user's authentication status and user name in static volatile fields, so a read
 * on any thread sees the latest write; anyone can read them, but only code in this package can set
 * them.
 */
package epic.mychart.android.library.api.classes;

import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;

/**
 * The logged-in portal user: whether someone is logged in, and how far.
 */
public final class WPAPIUserManager {
    private static volatile WPAPIAuthenticationStatus authenticationStatus = WPAPIAuthenticationStatus.NOT_AUTHENTICATED;
    private static volatile String username;

    private WPAPIUserManager() {
    }

    public static WPAPIAuthenticationStatus getAuthenticationStatus() {
        return authenticationStatus;
    }

    static void setAuthenticationStatus(WPAPIAuthenticationStatus status) {
        authenticationStatus = status;
    }

    public static String getUsername() {
        return username;
    }

    static void setUsername(String name) {
        username = name;
    }
}
