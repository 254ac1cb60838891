package epic.mychart.android.library.api.classes;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.enums.WPAPIAccessResult;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.IWPPerson;
import epic.mychart.android.library.springboard.BaseFeatureType;

/**
 * MyChart Now (the current-visit view), embedded by the host as a fragment.
 */
public final class WPAPIMyChartNow {
    private static final String FEATURE = "mychartnow";

    private WPAPIMyChartNow() {
    }

    public static WPAPIAccessResult accessResultForMyChartNow() {
        IWPPerson person = WPAPIPersonManager.getCurrentPerson();
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAPIAccessResult.NOT_AUTHENTICATED;
        }
        if (person == null) {
            return WPAPIAccessResult.UNKNOWN_ERROR;
        }
        return BaseFeatureType.isSecurityEnabledFor(person, FEATURE) ? WPAPIAccessResult.ACCESS_ALLOWED : WPAPIAccessResult.MISSING_SECURITY;
    }

    /**
     * The MyChart Now fragment, or null when the current person may not open it.
     */
    public static Fragment getMyChartNowFragment() {
        return accessResultForMyChartNow() == WPAPIAccessResult.ACCESS_ALLOWED ? PortalWebFragment.newInstance(FEATURE) : null;
    }
}
