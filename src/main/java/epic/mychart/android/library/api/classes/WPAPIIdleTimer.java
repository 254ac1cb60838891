package epic.mychart.android.library.api.classes;

/**
 * The portal session's idle timer, as the host sees it.
 */
public final class WPAPIIdleTimer {
    private WPAPIIdleTimer() {
    }

    /** The user is active: the idle period starts again (only while a session is logged in). */
    public static void resetTimer() {
        PortalIdleTimer.reset();
    }
}
