/*
 * Holds the screen setup and toolbar handling that activities share, with the activity passed into
 * each call. setupScreen fixes portrait orientation and sets the title from the manifest label. It
 * also enables screenshots, starts watching the record-sharing work and installs a root
 * accessibility delegate that resets WPAPIIdleTimer. setupToolbar, setupHomeButton and
 * setupChatButton find views by id, so the activity's layout must be set first. Three flags carry
 * state between calls: setHomeIconVisible makes the activity rebuild its menu, which
 * inflateToolbarMenu reads, and onToolbarItemSelected reads interactionBlocked and
 * keepActivityOnBack.
 */
package edu.ralritor.mobile.ui.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.ui.home.HomeActivity
import edu.ralritor.mobile.ui.home.createHomeIntent
import edu.ralritor.mobile.ui.symptomcheckernative.ChatIntents
import edu.ralritor.mobile.ui.symptomcheckernative.ChatMethod
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.LocaleHelper
import epic.mychart.android.library.api.classes.WPAPIApplication
import epic.mychart.android.library.api.classes.WPAPIIdleTimer

class BaseActivityHelper {
    // Resets the MyChart idle timer whenever an accessibility event is sent.
    internal class IdleTimerDelegate : View.AccessibilityDelegate() {
        /**
         * Installed on the root view, so a request from any descendant to send an accessibility
         * event passes through here; the timer is reset and the event still goes out through the
         * default handling.
         */
        override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
            WPAPIIdleTimer.resetTimer()
            return super.onRequestSendAccessibilityEvent(host, child, event)
        }
    }

    /**
     * While true, onToolbarItemSelected swallows every toolbar item without acting.
     */
    var interactionBlocked = false

    /**
     * This and setLoading write the same flag, so the last call of either decides.
     */
    fun stopCycle(blocked: Boolean) { interactionBlocked = blocked }

    fun setLoading(loading: Boolean) { interactionBlocked = loading }
    /**
     * When true, the up arrow only calls onBackPressed and leaves finishing to whatever that does.
     */
    var keepActivityOnBack = false
    /**
     * Read by inflateToolbarMenu; change it through setHomeIconVisible so the menu is rebuilt.
     */
    internal var homeIconVisible = false
    internal var homeButton: TextView? = null
    internal var chatBotButton: TextView? = null
    private var shareWorkLiveData: LiveData<MutableList<WorkInfo>>? = null


    fun setupChatButton(activity: AppCompatActivity) {
        chatBotButton = activity.findViewById(R.id.chatBotFragmentButton)
        // With the secondary language saved, the chat button is hidden and gets no click listener;
        // the !! requires the layout to contain chatBotFragmentButton.
        if (LocaleHelper.getSavedLanguage(activity).startsWith(LocaleHelper.secondaryLanguage)) {
            chatBotButton!!.visibility = View.GONE
        } else {
            chatBotButton?.setOnClickListener { v -> onChatClick(activity, v) }
        }
    }

    fun observeShareWork(activity: AppCompatActivity) {
        val workManager = WorkManager.getInstance(activity)
        // Observation is bound to the activity's lifecycle, so updates stop when the activity is
        // destroyed.
        shareWorkLiveData = workManager.getWorkInfosByTagLiveData("cmsWorkerToShareRecord")

        shareWorkLiveData?.observe(
            activity,
            Observer { listOfWorkInfos -> onShareWorkChanged(activity, listOfWorkInfos) }
        )
    }

    fun resetIdleTimer() {
        WPAPIIdleTimer.resetTimer()
    }

    fun getUserName(): String{
        // Falls back to "guest" when no username is set.
        return RushApplication.defaultConfig.username ?: "guest"
    }

    fun setupHomeButton(activity: AppCompatActivity) {
        homeButton = activity.findViewById(R.id.homeFragmentButton)
        homeButton?.setOnClickListener { v -> onHomeClick(activity, v) }
        // Unlike in BaseFragment, the button is shown here whatever the host activity is.
        homeButton?.visibility = View.VISIBLE
    }

    fun setupScreen(activity: AppCompatActivity) {
        val screenshotsEnabled = true
        WPAPIApplication.getApplication()?.setScreenshotEnabledInternal(
            activity, screenshotsEnabled)

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setTitleFromManifest(activity)

        // Each call adds another observer on the work tag.
        observeShareWork(activity)
        activity.window.decorView.rootView?.accessibilityDelegate = IdleTimerDelegate()
    }

    private fun setTitleFromManifest(activity: AppCompatActivity) {
        val pm = activity.packageManager
        // labelRes is 0 when the manifest entry gives no label resource, in which case the title
        // already set is kept.
        val ai: ActivityInfo = pm.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
        val resId = ai.labelRes
        if (resId != 0) {
            activity.setTitle(resId)
        }
    }

    fun setupToolbar(title: String, homeButtonVisible: Boolean, activity: AppCompatActivity) {
        (activity.findViewById<View>(R.id.toolbar_title) as TextView).text = title
        // The !! reads of supportActionBar below rely on this toolbar having been set first.
        activity.setSupportActionBar(activity.findViewById(R.id.custom_toolbar))
        // The title is #toolbar_title's; the bar's own title (the activity label) is not shown.
        activity.supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (homeButtonVisible) {
            // The up arrow reaches onToolbarItemSelected as android.R.id.home.
            activity.supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow)
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    fun setHomeIconVisible(visible: Boolean, activity: AppCompatActivity) {
        this.homeIconVisible = visible
        // Causes the menu to be recreated, at which point inflateToolbarMenu applies the new
        // value.
        activity.invalidateOptionsMenu()
    }

    fun inflateToolbarMenu(menu: Menu?, activity: AppCompatActivity): Boolean {
        activity.menuInflater.inflate(R.menu.toolbar_menu, menu)
        val homeIcon = menu?.findItem(R.id.toolbar_action_home)

        if (homeIconVisible) {
            homeIcon?.isVisible = true
            // The icon is wrapped so the white tint applies to it, and the wrapped drawable is set
            // back on the item.
            val homeIconDrawable = DrawableCompat.wrap(homeIcon?.icon!!)
            DrawableCompat.setTint(
                homeIconDrawable,
                ContextCompat.getColor(activity, R.color.colorWhite)
            )
            menu?.findItem(R.id.toolbar_action_home)?.icon = homeIconDrawable
        } else {
            homeIcon?.isVisible = false
        }
        // Returning true lets the menu be shown.
        return true
    }

    fun onToolbarItemSelected(item: MenuItem, activity: AppCompatActivity): Boolean {
        // Returns true so a blocked click counts as handled and nothing else acts on it.
        if (interactionBlocked) {
            return true
        } else if (item.itemId == android.R.id.home) {
            // onBackPressed runs first, so its handling happens before the optional finish.
            activity.onBackPressed()
            if (!keepActivityOnBack) {
                activity.finish()
            }
            return true
        } else if (item.itemId == R.id.toolbar_action_home) {
            val intent = createHomeIntent(activity)
            // CLEAR_TOP removes activities above an existing home instance, whereas onHomeClick
            // only reorders HomeActivity to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finish()
            return true
        }
        // Unhandled items return false so the activity's own handling can take them.
        return false
    }

    companion object {

        private fun onChatClick(activity: AppCompatActivity, view: View) {
            val title = activity.getString(R.string.chat)
            activity.startActivity(
                ChatIntents.createChatIntent(
                    activity, title, "", "", "",
                    "", "", "", ChatMethod.CHAT_BOT
                )
            )
        }

        private fun onShareWorkChanged(activity: AppCompatActivity, listOfWorkInfos: MutableList<WorkInfo>) {
            if (listOfWorkInfos.isEmpty()) {
                return
            }

            // Only the first WorkInfo for the tag is checked.
            val workInfo = listOfWorkInfos[0]
            // isFinished covers succeeded, failed and cancelled, so anything but success shows the
            // failure message.
            if (workInfo.state.isFinished) {
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    DialogHelper.showSimpleDialog(activity, activity.getString(R.string.medicare_records_share_success_msg), activity.getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(activity, activity.getString(R.string.medicare_records_share_failure_msg), activity.getString(R.string.ok), null)
                }

                val workManager = WorkManager.getInstance(activity)
                // Removes finished work records so the same finished entry is not reported again
                // to later observers.
                workManager.pruneWork()
            }
        }

        private fun onHomeClick(activity: AppCompatActivity, view: View) {
            val intent = Intent(activity, HomeActivity::class.java)
            // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new
            // one, and the current activity is then finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
