/*
 * Gathers stateless Android helpers for keyboard handling, dialogs, the in-app review prompt, home
 * menu caching, network checks, date math, picker option lists and text formatting. Most methods
 * stand alone, but the ratings helpers form a chain. updateRatingsPromptEligibility writes a
 * "show" flag into the "ratings_prefs" preferences. showRatingsIfDue later consumes that flag and,
 * once the ask interval has passed, records "last_shown" and calls requestAppReview.
 * requestAppReview asks the Play review API for a ReviewInfo and launches the flow from the
 * completion listener. Shared state lives outside this class: RushApplication's cache, config and
 * user state, HomeFragment's static menu fields, and SharedPreferences. The dialog helpers keep
 * the created dialog in a Ref, so a click listener built before the dialog exists can still reach
 * it.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.google.android.material.R as MaterialR
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import edu.ralritor.mobile.BuildConfig
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.data.repository.AppMenuRepository
import edu.ralritor.mobile.domain.model.app.AppMenus
import edu.ralritor.mobile.ui.home.HomeFragment
import edu.ralritor.mobile.ui.home.HomeMenuModel.HomeMenuItem
import edu.ralritor.mobile.ui.home.HomeMenuModelMapper
import edu.ralritor.mobile.ui.login.newIntent
import edu.ralritor.mobile.ui.termscondition.TermsAcceptanceStatus
import java.lang.reflect.Method
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * A collection of helper methods used by views for UI formatting and related app utilities.
 */
class ViewUtils {
    /**
     * All helpers sit on the companion, so they are called without an instance. The companion has
     * no backing fields of its own: instance and userNameOrGuest are computed getters. Any state
     * touched here lives in RushApplication, HomeFragment or SharedPreferences.
     */
    companion object {
        /** Callers reach these helpers as ViewUtils.instance as well. */
        val instance: Companion get() = this

        /** Runs [onActive] only while the activity is still in use (not finishing or destroyed). */
        fun checkAppState(activity: Activity, onActive: () -> Unit) {
            // Both checks are needed. An activity that has called finish() but has not yet been
            // destroyed fails the first one, so onActive is skipped for it as well as for a
            // destroyed one.
            if (!activity.isFinishing && !activity.isDestroyed) onActive()
        }

        /** Forgets the home screen's per-screen app state when that screen goes away. */
        fun clearAppState(activity: Activity) {
            // Both fields are reset together. The activity argument is not read, so the cleared
            // state is app-wide rather than tied to this activity.
            RushApplication.userState.pendingNavigation = null
            RushApplication.userState.notificationsShown = false
        }

        // A global helper to force the keyboard to be dismissed on UI interaction
        fun attachKeyboardDismissal(view: View, act: Activity) {
            // Set up touch listener for non-text box views to hide keyboard.
            val textInputLayout = view.findViewById<CheckableImageButton>(MaterialR.id.text_input_end_icon);

            // findViewById above searches the view and its whole subtree. Any non-EditText
            // container holding an end icon, up to the root, therefore takes the first branch and
            // gets no dismissal listener of its own. Only icon-free descendants get one as the
            // recursion reaches them.
            val isTextInputField = view is EditText
            // EditText views are skipped entirely, so tapping into a field never hides the
            // keyboard that the tap opens. Each setOnTouchListener call below replaces any touch
            // listener the view already had.
            if(!isTextInputField) {
                if(textInputLayout != null) {
                    // do nothing here because the reset icon seems to trigger this listener and dismiss the keyboard
                    timber.log.Timber.d("textInputLayout");
                    // This clears the listener on the icon, not on the current view. Any touch
                    // listener set on the icon earlier is dropped too.
                    textInputLayout.setOnTouchListener(null)
                } else {
                    // just assume that the view we're looking at is not a textbox and we want to dismiss the keyboard
                    view.setOnTouchListener { view, event -> onEditTouchHideKeyboard(act, view, event) }
                }
            }

            //If a layout container, iterate over children and seed recursion.
            if (view is ViewGroup) {
                // The recursion runs depth-first over every child, so one call on the root covers
                // the whole hierarchy. Views added after this call get no listener until it is run
                // again on them or on an ancestor.
                for (i in 0 until view.childCount) {
                    val innerView: View = view.getChildAt(i)
                    attachKeyboardDismissal(innerView, act)
                }
            }
        }

        // private callback function for touch handling
        private fun onEditTouchHideKeyboard(act: Activity, view: View, event: MotionEvent): Boolean {
            hideSoftKeyboard(view, act)
            // Because the event is not consumed, the view's own click, scroll or focus handling
            // still runs after the keyboard is hidden.
            return false // don't consume the event
        }

        /**
         * Reads the IME window's visible height through a reflective call on InputMethodManager
         * and treats any height above zero as open. A null context makes the lazy cast throw when
         * imm is first read, at the invoke call.
         */
        fun isKeyboardOpen(context: Context?): Boolean {
            val hideKeyboardResult: Boolean

            // getInputMethodWindowVisibleHeight is hidden, but can be invoked using reflection.
            val imm: InputMethodManager by lazy {
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
            val method: Method = InputMethodManager::class.java.getMethod("getInputMethodWindowVisibleHeight")
            val height: Int = method.invoke(imm) as Int
            // Example: an IME drawn 800 px tall gives true, while a hidden keyboard reports 0 and
            // gives false.
            hideKeyboardResult = height > 0
            return hideKeyboardResult
        }

        private fun markLoginDismissed(view: View) {
            // This is the cancel path of showLoginRequiredDialog. Only the session flag changes;
            // the clicked view is not read.
            RushApplication.setSessionActive(false)
        }

        private fun openLoginForResult(activity: Activity, reqCode: Int, resultCode: Int, view: View) {
            // newIntent is an Activity extension that receives reqCode. resultCode, not reqCode,
            // is what startActivityForResult gets as its request code, so the caller's
            // onActivityResult must match on resultCode.
            val intent = activity.newIntent(reqCode)
            activity.startActivityForResult(intent, resultCode)
        }

        fun requestAppReview(activity: Activity?, onDone: (() -> Unit)?){
            // A null activity returns at once, and onDone is then never called, so a caller
            // chaining startup work on onDone stops here.
            if (null == activity){return}

            // Test builds show a visible dialog first, then still run the real review request
            // below.
            if (BuildConfig.IS_TEST_BUILD) {
                // Show an alert so the review flow can be noticed while testing
                val dialogRef = Ref.ObjectRef<Dialog?>()
                val listener = View.OnClickListener { view -> dismissTestRatingDialog(dialogRef, view) }
                dialogRef.element = DialogHelper.showSimpleDialog(activity, "SHOWING RATING DIALOG",activity.getString(R.string.ok),
                        listener)
            }

            // The review request is asynchronous. Its listener runs later, while onDone below runs
            // right away, before any review UI can appear.
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                // We can get the ReviewInfo object
                onReviewFlowStarted(manager,activity,task)
            }
            // onDone runs whether or not the review task succeeds, since nothing here waits for
            // it.
            onDone?.invoke()
        }

        /**
         * Asks for a rating once the prompt has been flagged, at most once per interval since the last ask.
         */
        fun showRatingsIfDue(activity: Activity, onDone: () -> Unit) {
            // Keys used in this file: "show" is the flag written by setRatingsPromptShown, and
            // "last_shown" holds the epoch millis of the last ask, with -1 meaning never asked.
            val prefs = activity.getSharedPreferences("ratings_prefs", Context.MODE_PRIVATE)
            val shouldCheck = prefs.getBoolean("show", false)
            if(shouldCheck) {
                // reset the flag so the check only runs once per flagging
                val editor : SharedPreferences.Editor = prefs.edit()
                // "show" is cleared before any other check. A flag is therefore spent even when
                // the interval has not passed or ratings are off, and the next prompt needs a
                // fresh flag.
                editor.putBoolean("show", false)
                editor.apply()
                editor.commit()
                val lastEpochTimeStamp = prefs.getLong("last_shown", -1L)
                var doCheckRating = false

                if(lastEpochTimeStamp != -1L) {
                    // ask again only once the interval since the last ask has passed
                    val nextAskDate = org.joda.time.DateTime(lastEpochTimeStamp).plusMonths(4)
                    if(getReferenceDate(activity).isAfter(nextAskDate)) {
                        // The ratings config is checked again at ask time. A flag set earlier is
                        // dropped without asking if ratings have since been turned off.
                        if(RushApplication.getDefaultConfig().isRatingEnabled()) {
                            doCheckRating = true
                        }
                    }
                } else {
                    // very first ask logic should come here
                    if(RushApplication.getDefaultConfig().isRatingEnabled()) {
                        doCheckRating = true
                    }
                }

                // Every branch of this method calls onDone exactly once. The review branch does so
                // through requestAppReview, which runs it right after issuing the request.
                if(doCheckRating) {

                    // The ask time is saved before the review request, so even a failed or
                    // declined review restarts the four-month wait.
                    editor.putLong("last_shown", getReferenceDate(activity).millis)
                    editor.apply()
                    editor.commit()
                    requestAppReview(activity, onDone)
                } else {
                    onDone()
                }
            } else {
                // if the should show parameter is not set to true then just keep the app opening chain going
                onDone()
            }
        }

        fun resetRatingsPrompt(activity: Activity) {
            // Writes false, which makes the next showRatingsIfDue skip straight to onDone.
            setRatingsPromptShown(activity, false)
        }

        fun setRatingsPromptShown(activity: Activity?, didShow: Boolean) {
            // A null activity makes this a no-op, leaving the stored flag unchanged.
            if(null == activity) { return }

            val prefs = activity.getSharedPreferences("ratings_prefs", Context.MODE_PRIVATE)
            val editor : SharedPreferences.Editor = prefs.edit()
            editor.putBoolean("show",didShow)
            editor.apply()
            editor.commit()
        }

        /**
         * Flags the ratings prompt when the ratings config is present, the install is old enough
         * and ratings are enabled.
         */
        fun updateRatingsPromptEligibility(activity: Activity) {
            // The whole check is skipped when no ratings config is loaded, leaving any earlier
            // "show" value as it is.
            if (RushApplication.ratingsConfig != null) {
                RushApplication.ratingsConfig!!.isEnabled
                val promptStartDate = org.joda.time.DateTime(getAppFirstInstallTime(activity)).plusDays(10)
                val show = getReferenceDate(activity).isAfter(promptStartDate) && RushApplication.ratingsConfig?.isEnabled!!
                setRatingsPromptShown(activity, show)
            }
        }

        private fun getReferenceDate(activity: Activity?): org.joda.time.DateTime {
            // Test builds pin the reference date to install time plus 11 days, one day past the
            // ten-day threshold above, so the install-age check passes there. Because the
            // reference never moves, a "last_shown" recorded at it never falls four months behind
            // it in those builds.
            return if(BuildConfig.IS_TEST_BUILD) org.joda.time.DateTime(getAppFirstInstallTime(activity)).plusDays(11) else org.joda.time.DateTime.now()
        }

        fun getAppFirstInstallTime(activity: Activity?): Long {
            // A null activity throws here through !!. The returned value is milliseconds since the
            // epoch, which callers wrap in DateTime.
            val pm = activity!!.applicationContext.packageManager
            val packageInf = getPackageInfoCompat(pm, activity.applicationContext.packageName)
            return packageInf.firstInstallTime
        }

        /**
         * Android 13 (API 33) added the PackageInfoFlags overload, and older levels use the int
         * overload. The default flags of 0 request no extra package data.
         */
        private fun getPackageInfoCompat(pm: PackageManager, packageName: String, flags: Int = 0): PackageInfo =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
            } else {
                pm.getPackageInfo(packageName, flags)
            }

        // called from on-complete
        private fun onReviewFlowStarted(manager: ReviewManager, activity: Activity, task: Task<*>) {
            // A failed request ends here with no retry and no callback, since requestAppReview has
            // already run onDone.
            if (task.isSuccessful) {
                val result = task.result as ReviewInfo
                // The same activity that started the request hosts the review UI. The completion
                // listener is attached only to observe the end of the flow.
                val flow = manager.launchReviewFlow(activity, result)
                flow.addOnCompleteListener { task3 ->
                    onReviewFlowFinished(task3)
                }
            }
        }

        // called from on-complete
        private fun onReviewFlowFinished(task: Task<*>) {
            // Nothing to do once the review flow has finished.
        }

        private fun dismissTestRatingDialog(dialogRef: Ref.ObjectRef<Dialog?>, view: View){
            // dialogRef is empty until showSimpleDialog returns, so a null element is skipped
            // instead of dereferenced.
            val dialog = dialogRef.element
            // only dismiss the dialog if it's currently being shown
            if(null != dialog && dialog.isShowing) {
                dialog.dismiss()
            }

        }


        private fun showOkDialog(activity: Activity, message: String, okClickListener: View.OnClickListener) {
            // Called by checkTermsAccepted through runOnUiThread. The caller's okClickListener
            // decides what happens after the terms update message.
            val okLabel = activity.getString(R.string.continue_label)
            DialogHelper.showNonCancelableDialog(activity, message, false, null, okLabel, null, okClickListener)
        }

        /**
         * finishAffinity closes this activity and those below it in the task with the same
         * affinity. finishAndRemoveTask then also removes the task from the recents list.
         */
        private fun dismissAndFinishApp(dialogRef: Ref.ObjectRef<Dialog?>, activity: Activity, view: View) {
            val dialog = dialogRef.element
            // only dismiss the dialog if it's currently being shown
            if (null != dialog && dialog.isShowing){
                dialog.dismiss()
            }
            // close the app
            activity.finishAffinity()
            activity.finishAndRemoveTask()
        }

        /**
         * create a simple dialog with an "ok" button. when it's clicked the app closes
         */
        fun createOkDialog(message: String, activity: Activity): Dialog? {
            // The listener is created before the dialog exists and reads the Ref at click time.
            // The Ref is filled right after showSimpleDialog returns.
            val dialogRef = Ref.ObjectRef<Dialog?>()
            val okClickListener = View.OnClickListener { view ->
                dismissAndFinishApp(dialogRef, activity, view)
            }

            val okLabel = activity.getString(R.string.ok)
            val dialog = DialogHelper.showSimpleDialog(activity, message, okLabel, okClickListener)
            dialogRef.element = dialog
            return dialog
        }

        /**
         * Shows a dialog asking the user to log in; "ok" opens the login screen, cancel ends the session.
         */
        fun showLoginRequiredDialog(activity: Activity, reqCode: Int, resultCode: Int): Dialog {
            val okClickListener = View.OnClickListener { view -> openLoginForResult(activity, reqCode, resultCode, view) }
            // Cancel only clears the session flag through markLoginDismissed; no activity is
            // started.
            val cancelClickListener = View.OnClickListener { view -> markLoginDismissed(view) }
            val message = activity.getString(R.string.login_required_message)
            return DialogHelper.showCancelableDialog(activity, message, false, activity.getString(R.string.ok),
                    activity.getString(R.string.login_cancel_btn_txt), okClickListener, cancelClickListener)
        }

        fun hideSoftKeyboard(view: View, context: Context) {
            // With flags 0 the keyboard is hidden for this view's window token. A view that is not
            // attached has a null token, and then nothing is hidden.
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }

        fun checkTermsAccepted(preference: SharedPreferences, activity: Activity, okClickListener: View.OnClickListener): TermsAcceptanceStatus {
            // Missing values read as not accepted and as version 0.
            var termsAccepted = preference.getBoolean("termsAcceptedKey", false)
            val userClientTermsVersion = preference.getInt("appTCKey", 0)
            // tcVersion comes from the default config. A null at appUpdate, android or tcVersion
            // yields null, which turns the reset below off.
            val serverTermsUpdatedVersion = RushApplication.getDefaultConfig().appUpdate?.android?.tcVersion?.toInt()

            // terms condition state should only be changed in case the client updated version is available
            val shouldShowTerms = userClientTermsVersion != 0 && serverTermsUpdatedVersion != null && userClientTermsVersion < serverTermsUpdatedVersion

            // reset terms condition preference to mark them as incomplete (accepted = false)
            if(shouldShowTerms) {
                // Example: stored version 2 and server version 3 make shouldShowTerms true, so
                // acceptance is written false and the dialog is posted. A stored 0, meaning no
                // version was recorded, or a server version of 2 leaves the stored acceptance as
                // read.
                val message = activity.getString(R.string.terms_condition_update_msg)
                termsAccepted = false
                PreferencesHelper.putPreference(preference, "termsAcceptedKey", termsAccepted)
                // runOnUiThread lets this method be called from a background thread. The dialog is
                // posted or run on the main thread while the status is still returned.
                activity.runOnUiThread { -> showOkDialog(activity, message, okClickListener) }
            }
            // The status carries both the acceptance value, possibly just reset, and whether the
            // update message was shown.
            val termsStatus = TermsAcceptanceStatus(termsAccepted, shouldShowTerms)
            return termsStatus
        }


        fun buildMenuMaps(appMenus: AppMenus) {
            // only build the menus up if they are not yet set up
            if (!RushApplication.getCache().isEmpty()) {
                return
            }
            // Both inner HashMaps are created before being read back, so the !! uses below hold as
            // long as getCache returns what was put.
            RushApplication.getCache().put(false, HashMap())
            RushApplication.getCache().put(true, HashMap())
            val regularMenuLabelMap = RushApplication.getCache().get(false)
            val personalizedMenuLabelMap = RushApplication.getCache().get(true)
            val appStructure = appMenus.menuItems
            if (null != appStructure) {
                // Items and their submenus share one map per key. A submenu action equal to
                // another entry's action overwrites the earlier event name.
                appStructure?.mainMenuItems?.let { items ->

                    for (item in items) {
                        // store the non-personalized copies
                        regularMenuLabelMap!!.put(item.action, item.guestEventName)

                        // store the personalized copies
                        personalizedMenuLabelMap!!.put(item.action, item.loggedInUserEventName)

                        for (submenu in item.submenu) {
                            // put the non-personalized copies
                            regularMenuLabelMap.put(submenu.action, submenu.guestEventName)
                            // put the personalized copies
                            personalizedMenuLabelMap.put(submenu.action, submenu.loggedInUserEventName)
                        }
                    }
                }
            }

            // hamburger menu entries are keyed with an offset of 10000 on their action
            appMenus.menuItems?.hamburgerMenuItems?.let { items ->
                for (item in items) {
                    // store the non-personalized copies
                    regularMenuLabelMap!!.put((item.action) + 10000, item.guestEventName)

                    // store the personalized copies
                    personalizedMenuLabelMap!!.put((item.action) + 10000, item.loggedInUserEventName)

                    // Example: hamburger item action 3 is stored under 10003, so it does not
                    // replace a main menu item with action 3. Hamburger submenus take the same
                    // offset, so submenu action 7 lands at 10007.
                    for (submenu in item.submenu) {
                        // put the non-personalized copies
                        regularMenuLabelMap.put((submenu.action) + 10000, submenu.guestEventName)
                        // put the personalized copies
                        personalizedMenuLabelMap.put((submenu.action) + 10000, submenu.loggedInUserEventName)
                    }

                }
            }
        }

        /**
         * Each run that passes the guard builds a fresh model from appRepository.getMenus() and
         * writes the results into HomeFragment's static fields.
         */
        fun loadHomeMenus(appRepository: AppMenuRepository) {
            // Loading original state of the home menu block
            if(!HomeFragment.areMenusInitialized()) {
                val homeMenuModelMapper = HomeMenuModelMapper()
                val homeMenuModel = homeMenuModelMapper.transform(appRepository.getMenus())

                // The health, directions and virtual care group items must be present with
                // non-null submenus. Otherwise !! throws NullPointerException, and HomeFragment
                // fields assigned before the failing line keep their new values.
                val homeHealthMenuItem = homeMenuModel.items.find {item ->
                    item.action == Actions.HOME_MENU_HEALTH.value
                }
                HomeFragment.homeHealthMenuItem = homeHealthMenuItem!!
                // copy the submenu into a new list
                HomeFragment.homeHealthSubmenu = arrayListOf<HomeMenuItem>().apply {
                    // The copy puts submenu entries into a new ArrayList, so adding to or removing
                    // from HomeFragment's list leaves the model's list untouched. The items
                    // themselves are shared, not copied.
                    addAll(homeHealthMenuItem.submenu!!)
                }

                val homeVirtualCareMenuItem = homeMenuModel.items.find {item ->
                    item.action == Actions.HOME_MENU_DIRECTIONS.value
                }

                // The directions item is relabeled with the location_and_directions string in both
                // LocalizedLabel arguments, replacing whatever label the menu data carried.
                val virtualCareLabel = RushApplication.appContext.getString(R.string.location_and_directions)
                homeVirtualCareMenuItem?.label = virtualCareLabel
                homeVirtualCareMenuItem?.localizedLabel = HomeMenuItem.LocalizedLabel(virtualCareLabel, virtualCareLabel)

                HomeFragment.homeCareMenuItem = homeVirtualCareMenuItem!!

                // copy the submenu into a new list
                val homeWellnessSubmenu = arrayListOf<HomeMenuItem>().apply {
                    addAll(homeVirtualCareMenuItem.submenu!!)
                }

                homeWellnessSubmenu.find {item ->
                    item.action == Actions.SUBMENU_LOCATION.value
                }

                HomeFragment.homeCareSubmenu = homeWellnessSubmenu

                val homeVirtualCareGroupMenuItem = homeMenuModel.items.find {item ->
                    item.action == Actions.HOME_MENU_VIRTUAL_CARE_GROUP.value
                }

                val homeVirtualCareAnywhereSubmenu = arrayListOf<HomeMenuItem>().apply {
                    addAll(homeVirtualCareGroupMenuItem?.submenu!!)
                }

                HomeFragment.homeVirtualCareSubmenu = homeVirtualCareAnywhereSubmenu
            }
        }

        /**
         * Check for internet access
         */
        fun isNetworkConnected(context: Context): Boolean {
            // Only an active network with Wi-Fi or cellular transport counts, so other transports
            // such as Ethernet give false. This checks the transport only, not whether the
            // internet is actually reachable.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.getActiveNetwork() ?: return false
            val networkCapabilities = cm.getNetworkCapabilities(network) ?: return false

            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }

        /**
         * Calculates and returns a boolean determining whether a given date is more
         * than 1 hour older than the current time.
         *
         * @param date  A date value to compare against the current time
         * @return      true if more than 1 hour older than the current time, false otherwise
         */
        fun isOlderThanOneHour(date: Date?): Boolean {
            // A null date is treated as not older.
            if(date == null) {
                return false
            }
            val oneHourAgoOffset = 1
            val cal = Calendar.getInstance()
            cal.time = date
            // Example: a date at 10:00 becomes 11:00. The result is true at any instant after
            // 11:00 and false at exactly 11:00, because compareTo must be positive.
            cal.add(Calendar.HOUR, oneHourAgoOffset)
            val nextHour = cal.time
            val currentTime = Date()

            val olderThanOneHour = currentTime.compareTo(nextHour)
            return olderThanOneHour > 0
        }

        fun dpToPx(dp: Float, context: Context?): Float {
            // A null context, or any null link down to displayMetrics, throws through !!. Example:
            // 16 dp at densityDpi 480 gives 16 * 3 = 48 px, since 160 dpi is the 1:1 baseline.
            val densityDpi = context?.resources?.displayMetrics?.densityDpi!!
            return dp * (densityDpi / 160f)
        }

        /**
         * Compares dates using the format M/d/yyyy.
         * @param date  A date value to check
         * @return true if 'date' is same as today
         */
        fun isSameDay(date: Date?): Boolean {
            if(date == null) {
                return false
            }

            // Both dates are formatted in the default time zone and compared as strings, so the
            // time of day is ignored.
            val currentDateTime = SimpleDateFormat("M/d/yyyy", Locale.US)
            val providedDate = currentDateTime.format(date)
            val today = currentDateTime.format(Date())
            return providedDate == today
        }

        /**
         * Age picker options in months, from a heading to an "older" entry
         */
        fun getAgeMonthOptions(activity: Activity): Array<String> {
            // Returns 27 entries. Index 0 is the heading, index n from 1 to 25 stands for n-1
            // months, and index 26 is the older entry.
            return arrayOf(
                    activity.getString(R.string.age),
                    activity.getString(R.string.numeric_0) + " " + activity.getString(R.string.month),
                    activity.getString(R.string.numeric_1) + " " + activity.getString(R.string.month),
                    activity.getString(R.string.numeric_2) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_3) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_4) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_5) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_6) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_7) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_8) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_9) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_10) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_11) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_12) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_13) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_14) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_15) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_16) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_17) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_18) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_19) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_20) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_21) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_22) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_23) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.numeric_24) + " " + activity.getString(R.string.months),
                    activity.getString(R.string.older)
            )
        }

        /**
         * Age picker options in years, from a heading and an infant entry upwards
         */
        fun getAgeYearOptions(activity: Activity): Array<String> {
            // Returns 101 entries. Index 0 is the heading and index 1 is infant; index n from 2 to
            // 100 stands for n+1 years, so the last entry is 101 years.
            return arrayOf(
                    activity.getString(R.string.age),
                    activity.getString(R.string.infant),
                    activity.getString(R.string.numeric_3) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_4) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_5) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_6) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_7) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_8) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_9) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_10) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_11) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_12) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_13) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_14) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_15) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_16) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_17) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_18) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_19) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_20) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_21) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_22) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_23) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_24) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_25) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_26) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_27) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_28) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_29) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_30) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_31) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_32) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_33) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_34) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_35) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_36) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_37) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_38) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_39) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_40) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_41) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_42) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_43) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_44) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_45) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_46) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_47) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_48) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_49) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_50) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_51) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_52) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_53) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_54) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_55) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_56) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_57) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_58) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_59) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_60) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_61) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_62) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_63) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_64) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_65) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_66) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_67) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_68) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_69) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_70) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_71) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_72) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_73) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_74) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_75) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_76) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_77) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_78) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_79) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_80) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_81) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_82) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_83) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_84) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_85) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_86) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_87) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_88) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_89) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_90) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_91) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_92) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_93) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_94) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_95) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_96) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_97) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_98) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_99) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_100) + " " + activity.getString(R.string.years),
                    activity.getString(R.string.numeric_101) + " " + activity.getString(R.string.years)
            )
        }

        fun getGenderOptions(activity: Activity): Array<String> {
            // Index 0 is the heading, so a real choice is index 1 or 2.
            return arrayOf(
                    activity.getString(R.string.symptom_checker_gender_heading),
                    activity.getString(R.string.symptom_checker_male),
                    activity.getString(R.string.symptom_checker_female)
            )
        }

        fun getPregnancyOptions(activity: Activity): Array<String> {
            // The heading sits at index 0, followed by four options at indexes 1 through 4.
            return arrayOf(
                    activity.getString(R.string.pregnancy_question_heading),
                    activity.getString(R.string.pregnancy_option1),
                    activity.getString(R.string.pregnancy_option2),
                    activity.getString(R.string.pregnancy_option3),
                    activity.getString(R.string.pregnancy_option4)
            )
        }

        /**
         * Return a string based on the time of day the function is called
         */
        fun getGreeting(context: Context):  String {
            val cal = Calendar.getInstance()
            // HOUR_OF_DAY runs from 0 to 23 in the default time zone. Example: 11 gives morning,
            // 15 afternoon, 16 evening and 21 night.
            val currentHour: Int = cal.get(Calendar.HOUR_OF_DAY)
            var greeting: String

            when {
                currentHour in 0..11 -> greeting = context.getString(R.string.chatbot_greeting_good_morning)
                currentHour in 12..15 -> greeting = context.getString(R.string.chatbot_greeting_good_afternoon)
                currentHour in 16..20 -> greeting = context.getString(R.string.chatbot_greeting_good_evening)
                currentHour in 21..23 -> greeting = context.getString(R.string.chatbot_greeting_good_night)
                else -> greeting = context.getString(R.string.chatbot_greeting_hello)
            }

            return greeting
        }

        /**
         * Returns "1" when the device language is the app's default language, "2" otherwise
         */
        fun getLanguageCode(): String {
            // Only the language part of the default locale is compared with
            // LocaleHelper.defaultLanguage, so every region variant of the same language gives
            // "1".
            val languageCode = if (Locale.getDefault().language != LocaleHelper.defaultLanguage) {
                "2"
            } else {
                "1"
            }
            return languageCode
        }

        /**
         * Returns "es" when the device language is Spanish, null otherwise
         */
        fun getSpanishLanguageCode(): String? {
            var languageCode: String? = null
            // Only the language subtag is checked, so any Spanish region locale gives "es".
            if (Locale.getDefault().language == "es") {
                languageCode = "es"
            }
            return languageCode
        }

        /**
         * Returns the given yyyy-MM-dd date (or today when none is given) plus the number of days, as yyyy-MM-dd
         */
        fun addDaysToDate(date: String? = null, expirationDate: Int): String {
            val c = Calendar.getInstance()
            val sdformat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // A null date keeps today. A parse that returns null also falls back to now. A
            // malformed string makes parse throw ParseException, which is not caught here.
            date?.let { c.setTime(sdformat.parse(it) ?: Date()) }
            // Calendar.add rolls over months and years, so adding 1 to a month's last day gives
            // the first day of the next month. Negative values count back.
            c.add(Calendar.DATE, expirationDate) // number of days to add
            return sdformat.format(c.getTime())
        }

        fun formatHtmlLines(stringToModify: String): String {
            // split the message into lines and drop the empty ones
            val mutatedString: List<String> = stringToModify.split("\n").filter { it.isNotEmpty() }

            val result = mutatedString
            // the colon separates each label from its value
            val messageBodyDelimiter = ":"
            val detailsPrefix = mutableListOf<String>()
            val detailsListMsg = mutableListOf<String>()

            for (line in result) {
                if (line.indexOf(messageBodyDelimiter) < 0) {
                    // a line without a label is kept as a plain value
                    detailsPrefix.add("")
                    detailsListMsg.add(line)
                    continue
                }
                // all of the msg labels in the message body
                val prefix = line.substring(0, line.indexOf(messageBodyDelimiter))
                detailsPrefix.add("<b>" + prefix + messageBodyDelimiter + "</b>")
                // all of the msg values in the message body
                val msg = line.substring(line.indexOf(messageBodyDelimiter) + 1,line.length)
                detailsListMsg.add(msg)
            }
            val fromToNotesList = mutableListOf<String>()
            // Each kept line adds exactly one entry to both lists, so their sizes are equal and
            // either bound gives the same count.
            val highestSizeList = if (detailsPrefix.size >= detailsListMsg.size ) detailsPrefix.size else if (detailsPrefix.size < detailsListMsg.size ) detailsListMsg.size else 0

            for (i in 0 until highestSizeList) {
                val a = detailsPrefix[i]
                val b = detailsListMsg[i]
                fromToNotesList.add("$a $b<br>")
            }
            var stringForm = ""
            for( str in fromToNotesList) {
                stringForm += str
            }

            return stringForm
        }

        /**
         * Removes non-alphanumeric characters from the input string
         */
        fun stripNonAlphanumeric(s: CharSequence): String {
            // Only ASCII letters and digits survive. Spaces, punctuation and accented letters are
            // removed, so "ab-c 1é" gives "abc1".
            return Regex("[^a-zA-Z0-9]").replace(s.toString(), "")
        }

        /** The logged-in user's name, or "guest"; per-user preferences are keyed by it. */
        fun getUserNameOrGuest(): String = RushApplication.defaultConfig.username ?: "guest"

        /**
         * Without the renamed getter, this property and getUserNameOrGuest() would both compile to
         * the same JVM method name and clash.
         */
        @get:JvmName("userNameOrGuestValue")
        val userNameOrGuest: String get() = getUserNameOrGuest()

        /** A label whose markup (bold parts) is shown formatted. */
        fun formatLabel(label: String): Spanned = label.toSpanned()

        fun String.toSpanned(): Spanned {
            // FROM_HTML_MODE_LEGACY keeps the older fromHtml block spacing. This overload needs
            // API 24 or later.
            return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        }

        /**
         * Format in groups of 5 characters with a hyphen in between
         */
        fun formatInGroupsOfFive(s: CharSequence): String {

            // Example: "ABCDEFGHIJ" builds "ABCDE-FGHIJ-", and the trailing hyphen is dropped,
            // giving "ABCDE-FGHIJ". "ABCDEFG" gives "ABCDE-FG", and empty input gives empty
            // output.
            var stringToReturn = ""
            var groupCount = 0
            s.forEach { c ->
                stringToReturn += c
                groupCount++
                if (groupCount == 5) {
                    stringToReturn += "-"
                    groupCount = 0
                }
            }
            // One trailing hyphen is removed whatever added it. An input that already ends in a
            // hyphen, such as "ABC-", also loses it and returns "ABC".
            return if (!stringToReturn.isBlank() && stringToReturn[stringToReturn.length - 1] == '-') stringToReturn.dropLast(1) else stringToReturn
        }

        /**
         * Returns the year difference and the month difference (+1 month) between today's date and a provided date,
         * or null when the year difference is not positive or the date can't be parsed.
         */
        fun getAgeSinceDate(
                dateTime: String,
                currentFormat: String): Pair<Int, Int>? {
            // A pattern SimpleDateFormat rejects throws IllegalArgumentException here, outside the
            // try.
            val dateFormat = SimpleDateFormat(currentFormat, Locale.US)
            try {
                // When parse returns null, today's date is used instead. That gives a year
                // difference of 0 and so a null result.
                val selectedDate = dateFormat.parse(dateTime) ?: Date()

                val calendar1 = Calendar.getInstance()
                calendar1.time = selectedDate

                val y1 = calendar1[Calendar.YEAR]
                val m1 = calendar1[Calendar.MONTH]

                val cal = Date()

                val calendar2 = Calendar.getInstance()
                calendar2.time = cal

                val y2 = calendar2[Calendar.YEAR]
                val m2 = calendar2[Calendar.MONTH]
                // Only calendar years and months are compared, and days are ignored. Example:
                // month index 10 of last year against month index 1 now gives years 1 and months
                // 12 + 1 - 10 + 1 = 4.
                val years = y2 - y1
                val months = years * 12 + m2 - m1 + 1
                // A date in the current year or later gives a year difference of 0 or less and
                // falls through to null.
                if (years > 0) {
                    return Pair(years, months)
                }
            } catch (e: ParseException) {
                // A ParseException is printed and also ends in null.
                e.printStackTrace()
            }

            return null
        }

        /**
         * Opens an e-mail client chooser for sending feedback, or shows a toast when none is installed
         */
        fun sendFeedbackEmail(context: Context) {
            // ACTION_SENDTO with a mailto URI limits the targets to e-mail apps. The subject is
            // prefilled and the body is left empty.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:app.feedback@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_mail_subject))
            intent.putExtra(Intent.EXTRA_TEXT, "")
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.home_activity_select_email_client)))
            } catch (e: ActivityNotFoundException) {
                // If no activity can take the chooser intent, a short toast tells the user
                // instead.
                val message = context.getString(R.string.home_activity_no_email_client_installed)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).apply {
                    show()
                }
            }
        }

        /**
         * Returns the current user id, or "guest" when there is none
         */
        fun getUserIdOrGuest(): String {
            // A null userId gives the literal "guest", the same fallback getUserNameOrGuest uses
            // for the name.
            return if (RushApplication.getDefaultConfig().userId != null) {
                RushApplication.getDefaultConfig().userId!!
            } else {
                "guest"
            }
        }

        /**
         * Sets the matching error on the layout and returns true when the field is empty, blank
         * or doesn't match the regex; otherwise returns isError unchanged.
         */
        fun validateField(fieldValue: String, textLayout: TextInputLayout, regex: Regex?,
                          blankErrorMsg: String, emptyErrorMsg: String, regexErrorMsg: String?,
                          isError: Boolean): Boolean {
            // Length 0 gets blankErrorMsg, while whitespace-only input gets emptyErrorMsg.
            if (fieldValue.length == 0) {
                textLayout.error = blankErrorMsg
            } else if (fieldValue.isBlank()) {
                textLayout.error = emptyErrorMsg
            } else {
                // A null regex accepts any non-blank fieldValue. The valid path leaves any earlier
                // error on the layout, and returns isError so results can be chained across
                // fields.
                if (regex == null || regex.matches(fieldValue)) {
                    return isError
                }
                // Passing null as regexErrorMsg sets a null error on the layout, so no message is
                // shown, while true is still returned.
                textLayout.error = regexErrorMsg
            }
            // Every failing case reaches this line and returns true, whatever isError was.
            return true
        }
    }
}
