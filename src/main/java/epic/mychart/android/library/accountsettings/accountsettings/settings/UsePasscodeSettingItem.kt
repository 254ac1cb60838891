package epic.mychart.android.library.accountsettings.accountsettings.settings

import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI.SecondaryLoginMethod
import android.content.Context

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.accountsettings.accountsettings.passcode.PasscodeCapturedWorkflowView
import epic.mychart.android.library.accountsettings.accountsettings.passcode.PasscodeCapturedWorkflowView.PasscodeSettingType
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.SecondaryLoginHelper
import epic.mychart.android.library.utilities.TextUtil

/**
 * Model representing the use passcode setting item in Account Settings. When selected, if the passcode is enabled,
 * allows the user to modify their enabled passcode. If the passcode is not enabled, allows the user to enable their
 * passcode.
 *
 * @param viewModel The view model which stores state for this setting item.
 * @param context The context to use when retrieving values for this item.
 */
class UsePasscodeSettingItem(viewModel: AccountSettingsModel, context: Context)
    : SecondaryLoginSettings(
    viewModel,
    context,
    context.getString(R.string.wp_account_settings_use_passcode_title),
    context.getString(R.string.wp_account_settings_use_passcode_description)
) {
    /**
     * Ties this item to the passcode login method in the shared secondary-login handling.
     */
    override val loginMethod = SecondaryLoginMethod.PASSCODE

    private fun launchNewPasscodeFlow(view: AccountSettingsView?) {
        // Does nothing when the view is null.
        view?.apply {
            launchForResult(
                PasscodeCapturedWorkflowView.createIntent(
                    requireContext(),
                    PasscodeSettingType.New
                ),
                resultListener
            )
        }
    }

    //region Overrides

    override fun disableSetting(fragment: AccountSettingsView) {
        // Turning the toggle off does not clear the passcode here. It opens the update workflow,
        // and only when a passcode is configured for the current user.
        if (isEnabledState()) {
            launchPasscodeUpdate(fragment)
        }
    }

    /**
     * Enabling and refreshing both start the new-passcode workflow.
     */
    override fun enableSetting(fragment: AccountSettingsView) {
        refreshView(fragment)
    }

    override fun refreshView(fragment: AccountSettingsView) {
        launchNewPasscodeFlow(fragment)
    }

    /**
     * Depends only on the global passcode-login check and ignores the context passed in.
     */
    override fun isAvailableOnDevice(context: Context): Boolean {
        return SecondaryLoginHelper.isPasscodeLoginEnabled()
    }

    override fun isDefaultEnabled(): Boolean {
        // Reports true regardless of device or user state.
        return true
    }

    override fun isEnabledState(): Boolean {
        // Enabled when a passcode has been configured for the current user.
        val username = DeviceStorage.getUsernameForCurrentOrg()
        val token = DeviceStorage.getCurrentToken()
        val passcode = DeviceStorage.getPasscode()

        val currentUser = SessionContext.getCurrentUser()

        // All three conditions must hold. The stored username must match the signed-in user's
        // username, and both the token and the passcode must be non-empty. With no signed-in user,
        // null is passed to the comparison.
        return TextUtil.areEqual(currentUser?.username, username) && !TextUtil.isEmpty(token) && !TextUtil.isEmpty(passcode)
    }

    //endregion

    //region Methods

    fun launchPasscodeUpdate(fragment: AccountSettingsView) {
        fragment.launchForResult(
            PasscodeCapturedWorkflowView.createIntent(
                fragment.requireContext(),
                PasscodeSettingType.Update
            ),
            resultListener
        )
    }

    //endregion
}
