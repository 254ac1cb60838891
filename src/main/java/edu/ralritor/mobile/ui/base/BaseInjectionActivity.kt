/*
 * Does the same toolbar, menu, back press, locale and idle-timer delegation as BaseActivity, to a
 * per-activity BaseActivityHelper. It also lets subclasses set the helper's keepActivityOnBack
 * flag and read its getUserName value as the toolbar title. getBaseHandler hands out the helper
 * itself, so all callers share the one instance whose interactionBlocked flag onBackPressed
 * checks.
 */
package edu.ralritor.mobile.ui.base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import dagger.android.support.DaggerAppCompatActivity
import edu.ralritor.mobile.util.LocaleHelper

/*
Base activity for screens that receive their dependencies through Dagger's Android injection.
 */
abstract class BaseInjectionActivity constructor(
    private val baseHandler: BaseActivityHelper = BaseActivityHelper()
) : DaggerAppCompatActivity() {

    fun hideProgress() {
        baseHandler.setupHomeButton(this)
    }

    fun setToolbarTitle(title: String, showBackArrow: Boolean) {
        baseHandler.setupToolbar(title, showBackArrow, this)
    }

    fun setHomeVisible(showHome: Boolean) {
        baseHandler.setHomeIconVisible(showHome, this)
    }

    fun setFlag (value: Boolean) {
        baseHandler.keepActivityOnBack = value
    }

    /**
     * Returns the helper's getUserName result; nothing here reads the toolbar itself.
     */
    fun getToolbarTitle() = baseHandler.getUserName()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base))
    }

    //Only navigate back when the handler does not block interaction
    override fun onBackPressed() {
        if(!baseHandler.interactionBlocked) {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseHandler.setupScreen(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return baseHandler.inflateToolbarMenu(menu, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return baseHandler.onToolbarItemSelected(item, this)
    }

    /**
     * Every dispatched touch, key or trackball event restarts the helper's idle timer.
     */
    public override fun onUserInteraction() {
        super.onUserInteraction()
        baseHandler.resetIdleTimer()
    }

    fun setupHandler() {
        baseHandler.setupChatButton(this)
    }

    fun getBaseHandler(): BaseActivityHelper {
        return baseHandler
    }
}
