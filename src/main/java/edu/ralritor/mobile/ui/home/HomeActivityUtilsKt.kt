/*
 * Builds the intent that opens `HomeActivity`, offered under several call names that all return
 * `homeIntent()`, and checks whether spoken-feedback accessibility is on.
 */
package edu.ralritor.mobile.ui.home

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.content.Intent
import android.view.accessibility.AccessibilityManager

internal var homeActivity: HomeActivity? = null
/**
 * @return The [Intent] to start the [HomeActivity].
 */
public fun Context.homeIntent(): Intent =
    Intent(this, HomeActivity::class.java).apply {
        // These flags clear the existing task and start the home screen as a new task, with no
        // transition animation, so Back cannot return to earlier screens.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
    }

/** The same intent as [homeIntent], in the call forms the screens use. */
public fun newHomeIntent(context: Context): Intent = context.homeIntent()

public fun createHomeIntent(context: Context): Intent = context.homeIntent()

/**
 * Both `createHomeIntent` forms compile to a static `createHomeIntent(Context)` in the same class,
 * so this one gets a different JVM name.
 */
@JvmName("createHomeIntentFor")
public fun Context.createHomeIntent(): Intent = homeIntent()

public fun Context.isAccessibilityEnabled(): Boolean {
    val am = this.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // True only when accessibility is enabled and at least one enabled service gives spoken
    // feedback; other service types alone give false.
    return am.isEnabled && am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
    .isNotEmpty()
}
