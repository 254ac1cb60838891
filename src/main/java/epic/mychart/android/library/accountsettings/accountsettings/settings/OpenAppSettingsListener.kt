/*
 * Handles the buttons of the dialog that PushNotificationSettings shows when notifications are not
 * allowed. Pressing the positive button opens this app's page in the system settings through the
 * settings fragment. The negative button and dismissal do nothing.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.dialogs.DialogUtil

/**
 * Implementation of [DialogUtil.DialogButtonListener]. Navigates the user to application settings when the
 * positive button is pressed.
 */
internal class OpenAppSettingsListener(private val view: AccountSettingsView) : DialogUtil.DialogButtonListener {
    override fun onNegativeButtonClick(dialog: DialogInterface, which: Int) { /* No-op */
    }

    override fun onPositiveButtonClick(dialog: DialogInterface, which: Int) {
        // Open the application settings.
        val notificationsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package: URI scheme picks this app's details page out of the system settings.
            setData(Uri.parse("package:" + view.activity?.packageName))
            // NEW_TASK starts the settings screen as its own task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        view.startActivity(notificationsIntent)
    }
    override fun onDismiss(dialog: DialogInterface) {}
}
