package epic.mychart.android.library.api.classes;

import epic.mychart.android.library.api.enums.WPAPIAccessResult;
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnCreateGoalsFragmentListener;

/**
 * The portal's Goals screen, embedded by the host as a fragment.
 */
public final class WPAPIGoals {
    private WPAPIGoals() {
    }

    /**
     * Whether the current person may open the screen (see WPAPIActivity.accessResultForActivity).
     */
    public static WPAPIAccessResult accessResultForGoals() {
        return WPAPIActivity.accessResultForCurrentPerson(new WPAPIActivityIdentifier.Goals());
    }

    /**
     * Hands the listener the screen's fragment, or an error saying why the person may not open it.
     */
    public static void makeGoalsFragment(IWPOnCreateGoalsFragmentListener listener) {
        WPAPIAccessResult access = accessResultForGoals();
        if (access == WPAPIAccessResult.ACCESS_ALLOWED) {
            listener.onCreated(PortalWebFragment.newInstance("goals"));
        } else {
            listener.onFailed(new WPAPIError(access.ordinal(), access.name()));
        }
    }
}
