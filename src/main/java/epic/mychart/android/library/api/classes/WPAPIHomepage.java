/*
 * Reports whether the home page may open: only after full login and with a current person chosen.
 */
package epic.mychart.android.library.api.classes;

import epic.mychart.android.library.api.enums.WPAPIAccessResult;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;

/**
 * The portal home page (menus of generic feature jumps) for the current person.
 */
public final class WPAPIHomepage {
    private WPAPIHomepage() {
    }

    public static WPAPIAccessResult accessResultForHomepage() {
        // Login is checked first, so a logged-out session reports NOT_AUTHENTICATED even when it
        // has no person.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAPIAccessResult.NOT_AUTHENTICATED;
        }
        // Logged in but with no current person gives UNKNOWN_ERROR.
        return WPAPIPersonManager.getCurrentPerson() == null ? WPAPIAccessResult.UNKNOWN_ERROR : WPAPIAccessResult.ACCESS_ALLOWED;
    }
}
