/*
 * Drives the push notification toggle. Turning it on first makes sure the OS allows notifications,
 * either by requesting the NOTIFICATION permission group or by showing a go-to-settings dialog. It
 * then marks the current device ON and either saves it to the server or calls the push
 * registration routine. Turning it off marks the device OFF and can optionally save to the server.
 * Each save sets viewModel.isBusy before the asynchronous call and clears it in every callback,
 * rolling the device back to its previous status if the save fails. onRegistrationResult settles
 * busy and checked state from a registration result intent.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.brivitra.patientengagement.core.permissions.PermissionGroup
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.accountsettings.Device
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.customactivities.MyChartActivity
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.dialogs.DialogUtil
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.PermissionUtil
import epic.mychart.android.library.utilities.ViewUtil

/**
 * Implementation of [SettingsItemBase] for the push notification settings item
 */
class PushNotificationSettings(viewModel: AccountSettingsModel, context: Context) : SettingsItemBase(
    viewModel, context,
    title = context.getString(R.string.wp_account_settings_push_notification_title),
    description = context.getString(R.string.wp_account_settings_push_notification_description)
) {
    init {
        // The initial checked state comes from isPushEnabledFor, which is false whenever
        // viewModel.skipInitialLoad is set.
        enabledState.value = isPushEnabledFor(context, viewModel)
        visibleState.value = true
    }

    private fun enablePushNotifications(view: AccountSettingsView) {
        val device = DeviceStorage.getCurrentDevice()

        // If the device is already ON, nothing is saved and busy is not touched.
        if (device.getPnStatus() == Device.PnStatus.ON)
            return

        val registrationId = device.getSenderId()
        val senderToken = device.getPnToken()


        // When both the sender id and the token are non-blank, the device is saved as it is.
        // Otherwise the code takes the registerForPushNotifications branch.
        if (!registrationId.isNullOrBlank() && !senderToken.isNullOrBlank()) {
            // The status is set to ON and stored before the server replies. Both failure callbacks
            // below put it back to OFF, both on the device object and in storage.
            device.setPnStatus(Device.PnStatus.ON)
            Device.savePnStatus(device.getPnStatus())
            viewModel.isBusy.value = true
            AccountSettingsFeatures.saveDevice(device, false,  /* callback */object : AccountSettingsFeatures.SaveDeviceListener {
                override fun OnServerError(error: ServiceError) {
                    viewModel.isBusy.value = false
                    device.setPnStatus(Device.PnStatus.OFF)
                    Device.savePnStatus(device.getPnStatus())
                    ViewUtil.showSaveFailedMessage(view.requireContext())

                }

                override fun onFailSave() {
                    viewModel.isBusy.value = false
                    device.setPnStatus(Device.PnStatus.OFF)
                    Device.savePnStatus(device.getPnStatus())
                    ViewUtil.showSaveFailedMessage(view.requireContext())
                }

                override fun onSave() {
                    viewModel.isBusy.value = false
                    Device.setDeviceSaved(true)
                    Device.savePnStatus(device.getPnStatus())
                    // After a successful save, the checked state is recomputed, because the OS
                    // notification setting also counts. The device list is then reloaded.
                    enabledState.value = isPushEnabledFor(view.requireContext(),viewModel)
                    viewModel.loadDevices(view.requireContext())
                }
            })
        } else {
            // Busy stays true until the lambda below runs or onRegistrationResult clears it.
            viewModel.isBusy.value = true
            device.setPnStatus(Device.PnStatus.ON)
            Device.savePnStatus(device.getPnStatus())

            // The lambda undoes the optimistic ON: it clears busy and stores OFF again.
            AccountSettingsFeatures.registerForPushNotifications(view.requireContext(), false) {
                viewModel.isBusy.value = false
                device.setPnStatus(Device.PnStatus.OFF)
                Device.savePnStatus(device.getPnStatus())
            }
        }
    }

    /**
     * Enabling happens only once the OS reports that notifications are allowed. A granted
     * permission re-enters this method, so that check runs again before enablePushNotifications is
     * called.
     */
    private fun ensureNotificationPermission(view: AccountSettingsView) {
        if (NotificationManagerCompat.from(view.requireContext()).areNotificationsEnabled()) {
            enablePushNotifications(view)
            return
        }

        val permGroup = PermissionGroup.NOTIFICATION
        // An empty permission list means there is no runtime permission to request, so the only
        // way forward is the app settings dialog.
        if (permGroup.getPermissions().isEmpty()) {
            showPermissionDeniedDialog(view)
        } else {
            // PermissionUtil needs a MyChartActivity host. Any other host, or a detached fragment,
            // falls back to the dialog.
            val activity = view.activity as? MyChartActivity
            if (activity == null) {
                showPermissionDeniedDialog(view)
                return
            }
            // Every outcome other than granted (denied, permanently denied or an empty result)
            // ends in the same go-to-settings dialog.
            PermissionUtil.requestPermissionGroup(
                activity,
                permGroup,
                PermissionUtil.DeniedPermissionBehaviorEnum.NEVER_SHOW, 0, 0,
                object : PermissionUtil.PermissionCallback {
                    override fun onDenied() {
                        showPermissionDeniedDialog(view)
                    }

                     override fun onPermanentlyDenied() {
                        showPermissionDeniedDialog(view)
                    }

                    override fun onEmptyResult() {
                        showPermissionDeniedDialog(view)
                    }

                    override fun onGranted() {
                        // Check again now that the permission was granted
                        ensureNotificationPermission(view)
                    }
                }
            )
        }
    }

    /**
     * Disables push notifications for the current device
     * @param context The application context
     * @param saveToServer whether or not these changes should be saved to the server
     */
    fun disablePushNotifications(context: Context, saveToServer: Boolean) {
        val device = DeviceStorage.getCurrentDevice()

        // If the device is already OFF, the method returns early: no save, no busy change and no
        // refresh.
        if (device.getPnStatus() == Device.PnStatus.OFF)
            return

        // In the server path, the OFF status is stored only on success. Both failure callbacks
        // restore ON and store that instead.
        device.setPnStatus(Device.PnStatus.OFF)

        if (saveToServer) {
            viewModel.isBusy.value = true
            AccountSettingsFeatures.saveDevice(device, false,  /* callback */ object: AccountSettingsFeatures.SaveDeviceListener {
                    override fun OnServerError(error: ServiceError) {
                        viewModel.isBusy.value = false
                        device.setPnStatus(Device.PnStatus.ON)
                        Device.savePnStatus(device.getPnStatus())
                        ViewUtil.showSaveFailedMessage(context)
                    }

                    override fun onFailSave() {
                        viewModel.isBusy.value = false
                        device.setPnStatus(Device.PnStatus.ON)
                        Device.savePnStatus(device.getPnStatus())
                        ViewUtil.showSaveFailedMessage(context)
                    }

                    override fun onSave() {
                        viewModel.isBusy.value = false
                        Device.setDeviceSaved(true)
                        Device.savePnStatus(device.getPnStatus())
                        enabledState.value = isPushEnabledFor(context,viewModel)
                        viewModel.loadDevices(context)
                    }
                })
        } else {
            // The local-only path finishes at once. It clears busy, marks the device as saved,
            // stores OFF and refreshes the checked state and device list without a server call.
            viewModel.isBusy.value = false
            Device.setDeviceSaved(true)
            Device.savePnStatus(device.getPnStatus())
            enabledState.value = isPushEnabledFor(context, viewModel)
            viewModel.loadDevices(context)
        }
    }

    /**
     * Shows a dialog to the user asking them to release this permission to the app in Android settings
     * @param fragment The Android fragment showing the dialog
     */
    fun showPermissionDeniedDialog(fragment: AccountSettingsView) {
        // Shows a two-button dialog with an empty title and a message that includes the app name.
        // The go-to-settings button opens the app's system settings through
        // OpenAppSettingsListener.
        DialogUtil.showTwoButtonDialog(
            fragment.requireContext(), "",
            fragment.requireContext().getString(
                R.string.wp_pn_not_allowed_message,
                fragment.requireContext().getString(R.string.app_name)
            ),
            fragment.requireContext().getString(R.string.wp_pn_go_to_settings_button),
            fragment.requireContext().getString(R.string.wp_pn_nevermind_button), OpenAppSettingsListener(fragment)
        )
    }

    override fun isAvailable(context: Context): Boolean {
        return AccountSettingsFeatures.isPushNotificationsAvailable()
    }

    /**
     * The method acts only when the requested value differs from the current state. For example, a
     * request for true while isEnabled already returns true does nothing.
     */
    override fun applyToggle(fragment: AccountSettingsView, enabled: Boolean) {
        if (enabled && !isEnabled(fragment.requireContext()))
            ensureNotificationPermission(fragment)
        else if (!enabled && isEnabled(fragment.requireContext()))
            disablePushNotifications(fragment.requireContext(), true)
    }

    override fun isEnabled(context: Context): Boolean {
        return isPushEnabledFor(context,viewModel)
    }

    /**
     * A missing result extra counts as failure. On failure the device status is set to OFF and
     * stored.
     */
    fun onRegistrationResult(context:Context, intent: Intent ) {

        if (!intent.getBooleanExtra("RegistrationIntentService#EXTRA_PUSH_NOTIFICATION_REGISTRATION_RESULT", false)) {
            DeviceStorage.getCurrentDevice().setPnStatus(Device.PnStatus.OFF)
            Device.savePnStatus(Device.PnStatus.OFF)
        }

        // Busy is cleared and the checked state and device list are refreshed on success and
        // failure alike. On success the stored status is left as it was set earlier.
        viewModel.isBusy.value = false
        enabledState.value = isPushEnabledFor(context, viewModel)
        viewModel.loadDevices(context)
    }

    companion object{
         fun isPushEnabledFor(context:Context, viewModel: AccountSettingsModel): Boolean {

            // skipInitialLoad forces false whatever the device and OS state are.
            if (viewModel.skipInitialLoad)
                return false

            val currentDevice = DeviceStorage.getCurrentDevice()
            val pushNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            val currentDeviceEnabled = (currentDevice != null && currentDevice.getPnStatus() == Device.PnStatus.ON)
            // Both conditions must hold. For example, a device that is ON while OS notifications
            // are blocked reports false.
            return pushNotificationsEnabled && currentDeviceEnabled
        }

        /**
         * True if the current device is in the given list and has push notifications turned on
         */
        @JvmStatic
        fun isCurrentDeviceEnabled(devices: List<Device>): Boolean {
            // The list entry is matched to the current device with equals. If the current device
            // is not in the list, the result is false.
            val device = devices.firstOrNull { it == DeviceStorage.getCurrentDevice() } ?: return false
            return device.getPnStatus() == Device.PnStatus.ON
        }
    }
}
