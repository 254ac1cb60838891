package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.general.SessionContext

/**
 * Handles common 2FA handling for any 2FA settings items
 */
abstract class TwoFactorSettingItem(viewModel: AccountSettingsModel, context: Context, title: String, description: String)
    : SettingsItemBase(viewModel, context, title, description) {

    /**
     * Kotlin runs the base initializer first, so these values replace whatever SettingsItemBase
     * set: the toggle starts off and not busy.
     */
    init {
        enabledState.value = false
        visibleState.value = false
    }

    abstract val accountSettingInfo: IAuthenticationComponentAPI.TwoFactorAccountSettingInfo

    /**
     * The item stays hidden until two-factor information has loaded, because a null value makes
     * shouldShowOption return false.
     */
    override fun isAvailable(context: Context): Boolean = shouldShowOption(viewModel.twoFactorInformation.value)

    override fun isEnabled(context: Context): Boolean = accountSettingInfo.userEnabled()

    /**
     * Consolidated check for whether or not either 2FA option is available
     */
    fun shouldShowOption(information: IAuthenticationComponentAPI.ITwoFactorInformation?): Boolean {
        // Checked before the API lookup, so nothing is fetched while information is still missing.
        if (information == null) return false

        val api = ComponentAPIProvider.getComponentAPIProvider().get(
            ComponentAPIKey.Authentication,
            IAuthenticationComponentAPI::class.java
        )
        val context = SessionContext.currentUserContext()

        // A missing authentication API counts the same as one that reports no opt-in support.
        if (api?.supportsTwoFactorOptIn(context) != true) {
            // 2FA is not supported, so we don't show options
            return false
        }

        return accountSettingInfo.showOption()
    }

    /**
     * Convenience check to handle showing dialog if toggling is not allowed
     * @return true if the toggle should not be applied
     */
    fun showRequiredDialog(context: Context?): Boolean {
        // With no context there is nothing to show a dialog on, so the toggle is allowed to go
        // ahead.
        if (context == null) return false

        if (accountSettingInfo.allowToggle()) return false

        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(R.string.wp_account_settings_two_factor_required_title)
        dialog.setMessage(R.string.wp_account_settings_two_factor_required_description)
        dialog.setNeutralButton(R.string.wp_account_settings_two_factor_required_go_back, null)
        // The neutral button has no listener, so it only dismisses the dialog.
        dialog.create().show()

        return true
    }
}
