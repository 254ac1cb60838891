package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.accountsettings.Device
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.utilities.ViewUtil

/**
 * Callback run after saving device information
 *
 */
internal class ArrivalSaveCallback
/**
 * Constructs a new instance of ArrivalSaveCallback for a given context
 *
 * @param context The context used to show a message when saving fails.
 */(private val context: Context) : AccountSettingsFeatures.SaveDeviceListener {
    // Nothing is rolled back on failure; the only effect is the save-failed message.
    override fun onSave() {
        Device.setDeviceSaved(true)
    }

    override fun onFailSave() {
        ViewUtil.showSaveFailedMessage(context)
    }

    override fun OnServerError(error: ServiceError) {
        ViewUtil.showSaveFailedMessage(context)
    }
}
