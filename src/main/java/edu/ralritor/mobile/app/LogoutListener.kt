/*
 * Hooks into the MyChart library's logout callbacks, keeps the library's own logout UI, and clears
 * the shared logged-in flag on RushApplication.defaultConfig once logout finishes.
 */
package edu.ralritor.mobile.app

import android.app.Activity
import epic.mychart.android.library.api.interfaces.listeners.IWPOnLogoutListener

class LogoutListener : IWPOnLogoutListener {
    override fun shouldUseCustomUI(): Boolean {
        return false
    }

    override fun canDismissUI() {}
    override fun onLogoutStarted(activity: Activity) {}
    override fun onLogoutFinished(activity: Activity) {
        RushApplication.defaultConfig.setUserLoggedIn(false)
    }
}
