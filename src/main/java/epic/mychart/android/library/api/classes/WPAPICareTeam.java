package epic.mychart.android.library.api.classes;

import epic.mychart.android.library.api.enums.WPAPIAccessResult;
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnCreateCareTeamFragmentListener;

/**
 * The portal's CareTeam screen, embedded by the host as a fragment.
 */
public final class WPAPICareTeam {
    private WPAPICareTeam() {
    }

    /**
     * Whether the current person may open the screen (see WPAPIActivity.accessResultForActivity).
     */
    public static WPAPIAccessResult accessResultForCareTeam() {
        return WPAPIActivity.accessResultForCurrentPerson(new WPAPIActivityIdentifier.CareTeam());
    }

    /**
     * Hands the listener the screen's fragment, or an error saying why the person may not open it.
     */
    public static void makeCareTeamFragment(IWPOnCreateCareTeamFragmentListener listener) {
        WPAPIAccessResult access = accessResultForCareTeam();
        if (access == WPAPIAccessResult.ACCESS_ALLOWED) {
            listener.onCreated(PortalWebFragment.newInstance("careteam"));
        } else {
            listener.onFailed(new WPAPIError(access.ordinal(), access.name()));
        }
    }
}
