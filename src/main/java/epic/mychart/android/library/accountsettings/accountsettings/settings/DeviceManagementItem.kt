package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.accountsettings.accountsettings.devicelist.AccountDeviceListView
import epic.mychart.android.library.general.SessionContext

/**
 * The setting item for the devices linked to the account. Its detail line counts the linked devices;
 * selecting it opens the device list.
 */
class DeviceManagementItem(viewModel: AccountSettingsModel, context: Context) : TitledSettingItem(viewModel,
        context,
        context.getString(R.string.wp_account_settings_manage_devices_title),
        context.getString(R.string.wp_account_settings_manage_devices_description)) {

    companion object {
        /**
         * Refreshes the device count of every device management item of the model, after its
         * device list has been (re)loaded.
         */
        @JvmStatic
        fun refreshDevices(context: Context, model: AccountSettingsModel) {
            for (group in model.settingGroups) {
                for (item in group.settings) {
                    if (item is DeviceManagementItem) {
                        item.updateDeviceCount(context)
                    }
                }
            }
        }
    }

    init {
        updateDeviceCount(context)
    }

    private fun updateDeviceCount(context: Context) {
        val count = viewModel.deviceList.size
        valueState.value = if (count == 0) {
            null
        } else {
            context.resources.getQuantityString(R.plurals.wp_account_settings_linked_device_count, count, count)
        }
    }

    /** Listed for any signed-in user; a user with no linked devices sees the empty list. */
    override fun isAvailable(context: Context): Boolean = SessionContext.getCurrentUser() != null

    override fun onSelected(fragment: AccountSettingsView) {
        // Devices are reloaded on return, since the list screen loads its own copy.
        fragment.launchForResult(AccountDeviceListView.makeIntent(fragment.requireContext())) {
            viewModel.loadDevices(fragment.requireContext())
        }
    }
}
