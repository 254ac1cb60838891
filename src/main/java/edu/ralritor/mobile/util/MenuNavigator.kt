/*
 * Turns ChatActivity menu actions into navigation. It starts screens from intent builders, hands
 * some actions to MyChartNavigator, or shows login, maintenance, error or location dialogs. Each
 * method reads login state from RushApplication.defaultConfig when it is called, so nothing is
 * cached between calls. The one piece of shared state is callback, which lives on this singleton
 * and stays until it is replaced. It receives onCancelled when a login dialog's cancel view is
 * tapped or a maintenance dialog is dismissed, so it must be set through setDialogCallback before
 * those dialogs appear.
 */
package edu.ralritor.mobile.util

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.ui.bluebutton.blueButtonIntent
import edu.ralritor.mobile.ui.bluebutton.myMedicareRecordsIntent
import edu.ralritor.mobile.ui.changepatient.createIntent as createDependentActivityIntent
import edu.ralritor.mobile.ui.directions.createLocationsIntent
import edu.ralritor.mobile.ui.donate.createIntent as createDonateIntent
import edu.ralritor.mobile.ui.goals.createIntent as createGoalsIntent
import edu.ralritor.mobile.ui.home.HomeSubmenuActivity
import edu.ralritor.mobile.ui.home.MenuUtils
import edu.ralritor.mobile.ui.myprofile.newMyProfileIntent
import edu.ralritor.mobile.ui.social.createSocialMenuIntent
import edu.ralritor.mobile.ui.symptomcheckernative.ChatActivity
import edu.ralritor.mobile.ui.transportation.createDestinationIntent
import edu.ralritor.mobile.ui.waittimes.createERWaitTimesIntent
import epic.mychart.android.library.api.classes.WPAPIGoals
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.enums.WPAPIAccessResult

/**
 * Centralizes navigation logic for ChatActivity.
 */
object MenuNavigator {
    /**
     * Shared by every activity that uses this object. When it is null, cancellations and
     * dismissals report to no one.
     */
    private var callback: DialogCallback? = null

    interface DialogCallback {
        fun onConfirmed()
        fun onCancelled()
    }

    /**
     * Checks run in a fixed order. Maintenance mode comes first, whatever the action. Next come
     * the directly routed actions, which skip the item's requiredLogin flag; goals do their own
     * login check. Last comes the general login rule.
     */
    fun openHomeMenuItem(activity: ChatActivity, action: Int) {
        // filterIsInstance drops entries of any other type, so only HomeMenuItem objects can match
        // the action.
        val item = MenuUtils.findItemByAction(activity.homeMenuItems.filterIsInstance<edu.ralritor.mobile.ui.home.HomeMenuModel.HomeMenuItem>(), action)
        if (item != null) {
            if (item.maintenanceMode) {
                val dlg = MenuUtils.createMaintenanceDialog(activity, item)
                // Dismissing the maintenance dialog in any way reports onCancelled to the shared
                // callback.
                dlg.setOnDismissListener { onDialogDismissed(it) }
            } else if (action == Actions.HOME_MENU_GOALS.value) { openGoals(activity)
            } else if (action == Actions.SUBMENU_TRANSPORTATION.value) {
                activity.startActivity(activity.createDestinationIntent(null))
            } else if (action == Actions.SUBMENU_SOCIAL.value) { activity.startActivity(createSocialMenuIntent(activity))
            } else if (action == Actions.SUBMENU_MEDICARE_RECORDS.value) { openBlueButton(activity)
            } else if (action == Actions.SUBMENU_ER_WAIT_TIMES.value) { activity.startActivity(activity.createERWaitTimesIntent())
            } else if (action == Actions.SUBMENU_RUSH_INTERNAL_MAP_DIRECTION.value) { openInternalMapDirections(activity)
            } else if (action == Actions.SUBMENU_DONATE_TO_RUSH.value) { activity.startActivity(activity.createDonateIntent())
            } else if (action == Actions.HOME_MENU_DIRECTIONS.value) { activity.startActivity(activity.createLocationsIntent())
            } else {
                // For example, an item with requiredLogin true and no logged-in user opens the
                // login dialog with that action and the default request code 10001. Everything
                // else goes to MyChartNavigator along with the item's own flag.
                val isLoggedIn = RushApplication.defaultConfig.isLoggedIn()
                if (item.requiredLogin && !isLoggedIn) {
                    showLoginDialog(activity, action)
                } else {
                    MyChartNavigator.handleMenuAction(activity, item.requiredLogin, item.action)
                }
            }
        } else {
            // Reached when no home menu item carries this action.
            val errorMessage = activity.getString(R.string.temp_feature_unavailable)
            DialogHelper.showSimpleDialog(activity, errorMessage, activity.getString(R.string.ok), null)
        }
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        callback?.onCancelled()
    }

    fun openAccountSettings(activity: ChatActivity) {
        if (RushApplication.defaultConfig.isLoggedIn()) {
            // Account settings always count as login-required when handed to MyChartNavigator.
            MyChartNavigator.handleMenuAction(activity, true, Actions.ACCOUNT_SETTINGS.value)
        } else {
            showLoginDialog(activity, Actions.ACCOUNT_SETTINGS.value)
        }
    }

    fun openGoals(activity: ChatActivity) {
        if (!RushApplication.defaultConfig.isLoggedIn()) {
            showLoginDialog(activity, Actions.HOME_MENU_GOALS.value)
        } else {
            // Checked only after login. A missing app permission is reported before MyChart
            // availability is checked.
            val accessResult = WPAPIGoals.accessResultForGoals()
            if (accessResult == WPAPIAccessResult.MISSING_APP_PERMISSION) {
                DialogHelper.showSimpleDialog(activity, activity.getString(R.string.mychart_user_not_authenticated), activity.getString(R.string.ok), null)
            } else if (!RushApplication.defaultConfig.isMyChartAvailable()) {
                DialogHelper.showSimpleDialog(
                    activity, activity.getString(R.string.mychart_default_error),
                    activity.getString(R.string.ok), null)
            } else {
                activity.startActivity(activity.createGoalsIntent())
            }
        }
    }

    fun openBlueButton(activity: ChatActivity) {
        val prefs = activity.preference
        val utils = ViewUtils
        // The user counts as a guest when the preference stored under the userNameOrGuest key is
        // missing or empty.
        val isGuest = TextUtils.isEmpty(prefs.getString(utils.userNameOrGuest, ""))
        if (isGuest) {
            activity.startActivity(blueButtonIntent(activity))
        } else {
            // The patient ID key is that same key with BBPatientID appended. A missing value
            // becomes an empty string, not null.
            val patientId = prefs.getString("${utils.userNameOrGuest}BBPatientID", "") ?: ""
            activity.startActivity(myMedicareRecordsIntent(activity, patientId))
        }
    }

    /**
     * Returns Unit typed as Any. The login dialog here uses request code 10004 instead of the
     * default.
     */
    fun openCareTeam(activity: ChatActivity): Any {
        if (RushApplication.defaultConfig.isLoggedIn()) activity.loadCareTeam()
        else showLoginDialog(activity, Actions.APP_BOTTOM_NAV_CARE_TEAM.value, 10004)
        return Unit
    }

    fun openChangePatient(activity: ChatActivity) {
        if (RushApplication.defaultConfig.isLoggedIn()) activity.startActivity(activity.createDependentActivityIntent())
        else showLoginDialog(activity, Actions.MY_PROFILE_CHANGE_PATIENT.value)
    }

    fun openProfile(activity: ChatActivity) {
        if (RushApplication.defaultConfig.isLoggedIn()) activity.startActivity(activity.newMyProfileIntent())
        else showLoginDialog(activity, Actions.APP_BOTTOM_NAV_PROFILE.value)
    }

    fun openPhotoUpdate(activity: ChatActivity) {
        // Uses request code 10007 for the login dialog, unlike profile and change patient, which
        // use the default 10001.
        if (RushApplication.defaultConfig.isLoggedIn()) loadProfilePhoto(activity)
        else showLoginDialog(activity, Actions.MY_PROFILE_UPDATE_PHOTO.value, 10007)
    }

    fun handleMenuAction(activity: ChatActivity, action: Int) {
        // Only these three actions are handled. Any other value falls through the when and does
        // nothing.
        when (action) {
            Actions.APP_BOTTOM_NAV_PROFILE.value -> openProfile(activity)
            Actions.MY_PROFILE_CHANGE_PATIENT.value -> openChangePatient(activity)
            Actions.MY_PROFILE_UPDATE_PHOTO.value -> openPhotoUpdate(activity)
        }
    }

    fun loadProfilePhoto(activity: ChatActivity) {
        // Returns before any view is created when nobody is logged in, so no options are shown.
        if (!RushApplication.defaultConfig.isLoggedIn()) return

        // The bitmap is null either when there is no current person or when the photo call returns
        // nothing. Either case falls back to the default drawable.
        val picture: Bitmap? = WPAPIPersonManager.getCurrentPerson()?.getPhoto(activity.applicationContext, true, null)
        // A fresh ImageView is made on every call and replaces the one the activity held before.
        activity.profilePicture = ImageView(activity)

        if (picture != null) {
            Glide.with(activity)
                .load(picture)
                .apply(RequestOptions.circleCropTransform())
                .into(activity.profilePicture)
        } else {
            Glide.with(activity)
                .load(BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_profile_default_image))
                .apply(RequestOptions.circleCropTransform())
                .into(activity.profilePicture)
        }

        ProfilePhotoHelper.showProfilePicOptions(activity, activity.profilePicture)
    }

    fun showLocationDisclosure(activity: ChatActivity) {
        // OK goes on to the permission request. Cancel has no listener, so the dialog simply
        // closes.
        val okClick = View.OnClickListener { requestLocationPermission(activity, it) }
        val message = activity.getString(R.string.location_prominent_disclosure)
        DialogHelper.showCancelableDialog(
            activity, message, false, activity.getString(R.string.ok),
            activity.getString(R.string.cancel), okClick, null, false)
    }

    private fun requestLocationPermission(activity: ChatActivity, view: View) {
        // If the system wants a rationale for either permission, a snackbar offers to retry.
        // Otherwise the request is made at once.
        if (activity.shouldShowRationale(ACCESS_FINE_LOCATION) || activity.shouldShowRationale(ACCESS_COARSE_LOCATION)) {
            val message = activity.getString(R.string.location_permission_required)
            val settings = View.OnClickListener { launchLocationSettings(activity, it) }
            // The snackbar is anchored to the chat list view, which must exist or the assertion
            // throws. Duration -2 is Snackbar.LENGTH_INDEFINITE, so it stays until acted on.
            val snackbar = Snackbar.make(activity.findViewById<View>(R.id.listView_chat_list)!!, message, -2)
            snackbar.setAction(activity.getString(R.string.map_ok_btn_label), settings)
            snackbar.show()
        } else {
            // Request code 2000 is shared with the snackbar path, so both land in the same
            // permission result handling.
            activity.requestPermissions(HomeSubmenuActivity.locationPermissions, 2000)
        }
    }

    private fun launchLocationSettings(activity: ChatActivity, view: View) {
        // Raises the pending settings prompt flag before requesting. openInternalMapDirections
        // lowers the same flag before showing the disclosure.
        activity.setPendingSettingsPrompt(true)
        activity.requestPermissions(HomeSubmenuActivity.locationPermissions, 2000)
    }

    fun setDialogCallback(dialogCallback: DialogCallback?) {
        callback = dialogCallback
    }

    /**
     * The default request code 10001 applies unless a caller passes another. The cancel view's
     * click handler is replaced so that cancelling reports to the shared callback.
     */
    fun showLoginDialog(activity: ChatActivity, action: Int, requestCode: Int = 10001) {
        val dialog = ViewUtils.showLoginRequiredDialog(activity, action, requestCode)
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismissDialog(dialog, it) }
        // With cancelable set to false, back presses and outside touches do not close the dialog.
        dialog.setCancelable(false)
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
        // The cancel view reports onCancelled, as does the maintenance dialog's dismissal.
        callback?.onCancelled()
    }

    fun openInternalMapDirections(activity: ChatActivity) {
        val coarseLocation = activity.hasPermission(ACCESS_COARSE_LOCATION)
        val fineLocation = activity.hasPermission(ACCESS_FINE_LOCATION)
        // Both permissions must be held. Missing either one leads to the disclosure dialog.
        val hasLocationPermission = coarseLocation && fineLocation

        if (!hasLocationPermission) {
            activity.setPendingSettingsPrompt(false)
            showLocationDisclosure(activity)
        }
    }



}
