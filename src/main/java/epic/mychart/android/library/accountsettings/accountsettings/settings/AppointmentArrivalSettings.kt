/*
 * Provides the appointment-arrival row on the account settings screen. It builds on
 * SettingsItemBase, so selecting the row calls applyToggle with the inverse of enabledState. The
 * row's checked state follows whether the device location service is on, and the row is offered
 * only for three access results from AppointmentLocationManager. Turning it on opens the setup
 * activity; when that activity returns, the code re-reads the location state and refreshes
 * monitoring. Turning it off opens the disable view, and only an OK result saves the current
 * device through ArrivalSaveCallback.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResult
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.accountsettings.accountsettings.appointmentarrival.DisableAppointmentArrivalView
import epic.mychart.android.library.general.AccessResult
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.location.AppointmentLocationManager
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity
import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.LocationUtil

/**
 * The with-bluetooth description is used only when the current server's isShowOrgLogo is true.
 * With no current server, the null comparison fails and the plain description is used.
 */
class AppointmentArrivalSettings(viewModel: AccountSettingsModel, context: Context) : SettingsItemBase(
    viewModel, context,
    title = context.getString(R.string.wp_account_settings_appointment_arrival_title),
    description =  if (WebServer.currentServer?.isShowOrgLogo == true) context.getString(R.string.wp_account_settings_appointment_arrival_description_with_bluetooth) else context.getString(R.string.wp_account_settings_appointment_arrival_description)
) {
    init {
        // Reading enabledState here first creates its lazy state from isEnabled, which runs the
        // same location check. The value is then set explicitly.
        enabledState.value = isLocationServiceOn(context)
        // The row starts hidden as a toggle, since isToggleable returns this same visibleState.
        visibleState.value = false
    }

    /**
     * Runs when the setup activity returns, whatever its result code. It re-reads the location
     * service state so the toggle matches the device, then asks AppointmentLocationManager to
     * refresh monitoring.
     */
    private fun refreshAfterLocationSettings(view: AccountSettingsView, result: ActivityResult) {
        enabledState.value = isLocationServiceOn(view.requireContext())
        AppointmentLocationManager.refreshMonitoring(view.requireContext())
    }

    /**
     * Runs when the disable view returns. The checked state is always re-read, but the device is
     * saved only on RESULT_OK, so a cancelled result sends nothing to the server.
     */
    private fun onArrivalSetupResult(view: AccountSettingsView, result: ActivityResult) {
        enabledState.value = isLocationServiceOn(view.requireContext())
        if (result.resultCode == Activity.RESULT_OK)
            saveArrivalSetting(view.requireContext())
    }

    private fun isLocationServiceOn(context: Context): Boolean {
        return LocationUtil.isLocationServiceOn(context)
    }

    /**
     * Saves the current stored device. ArrivalSaveCallback marks the device as saved on success
     * and shows a save-failed message on either failure path.
     */
    fun saveArrivalSetting(context: Context) {
        val device = DeviceStorage.getCurrentDevice()
        AccountSettingsFeatures.saveDevice(device, false, ArrivalSaveCallback(context))
    }

    /**
     * Any access result other than these three (allowed, feature setting disabled, missing app
     * permission) makes the row unavailable.
     */
    override fun isAvailable(context: Context): Boolean {
        val arrivalStatus = AppointmentLocationManager.getAccessResult(context)
        return arrivalStatus == AccessResult.ACCESS_ALLOWED || arrivalStatus == AccessResult.FEATURE_SETTING_DISABLED || arrivalStatus == AccessResult.MISSING_APP_PERMISSION    }

    /**
     * Turning the toggle on launches the setup activity with the user session context. Turning it
     * off launches the disable view, whose result goes to onArrivalSetupResult.
     */
    override fun applyToggle(fragment: AccountSettingsView, enabled: Boolean) {
        if (enabled) {
            val context = SessionContext.getUserContext();
            fragment.launchForResult(AppointmentArrivalSetupActivity.createIntent(fragment.requireContext(), context), { result ->
                refreshAfterLocationSettings(fragment, result)
            })
        } else if (!enabled)
            fragment.launchForResult(DisableAppointmentArrivalView.makeIntent(fragment.requireContext()), { result ->
                onArrivalSetupResult(fragment, result)
            })
    }

    /**
     * This reports the device location service setting, not a stored arrival preference, so
     * updateEnabled re-syncs the row from that setting.
     */
    override fun isEnabled(context: Context): Boolean {
        return isLocationServiceOn(context)
    }
}
