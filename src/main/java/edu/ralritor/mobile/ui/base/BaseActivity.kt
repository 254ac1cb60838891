/*
 * Base activity that routes toolbar, menu, back navigation, locale and idle tracking through one
 * BaseActivityHelper, by default a fresh instance per activity. Each call passes the activity
 * itself, so the helper acts on this screen. The helper's interactionBlocked state decides whether
 * back presses reach the framework.
 */
package edu.ralritor.mobile.ui.base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import edu.ralritor.mobile.util.LocaleHelper

abstract class BaseActivity constructor(
    private val baseHandler: BaseActivityHelper = BaseActivityHelper()
) : AppCompatActivity() {

    fun setToolbarTitle(title: String, showBackArrow: Boolean) {
        baseHandler.setupToolbar(title, showBackArrow, this)
    }

    fun setHomeVisible(showHome: Boolean) {
        baseHandler.setHomeIconVisible(showHome, this)
    }

    override fun attachBaseContext(base: Context) {
        // The context is wrapped before the activity attaches it, so resources are looked up
        // through the saved language.
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base))
    }

    //Only navigate back when the handler does not block interaction
    override fun onBackPressed() {
        if(!baseHandler.interactionBlocked) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseHandler.setupScreen(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return baseHandler.inflateToolbarMenu(menu, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return baseHandler.onToolbarItemSelected(item, this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Android calls this for each touch, key or trackball event dispatched to the activity, so
     * every interaction restarts the helper's idle timer.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        baseHandler.resetIdleTimer()
    }

    fun setupHandler() {
        baseHandler.setupChatButton(this)
    }

    fun teardownHandler() {
        baseHandler.setupHomeButton(this)
    }

}
