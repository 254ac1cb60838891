package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.app.RushApplication
import epic.mychart.android.library.api.classes.WPAPIIdleTimer

/**
 * App-wide state the home screens read: whether a user is logged in, and the hook run when the
 * user comes (back) to the app, e.g. after logging in.
 */
class AppLifecycleDriver {
    /** A logged-in user (not a guest) is using the app. */
    val isFeatureEnabled: Boolean
        get() = RushApplication.defaultConfig.userLoggedIn

    /** Restarts the patient portal's idle timeout. */
    fun onForeground() {
        WPAPIIdleTimer.resetTimer()
    }
}
