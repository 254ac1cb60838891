/*
 * A settings row for account deactivation. It shows only while the ACCOUNT_DEACTIVATION feature is
 * enabled. Selecting it hands off to the deep-link handler rather than opening a screen itself, so
 * the title and description given to TitledSettingItem are fixed strings.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.springboard.BaseFeatureType

class AccountDeactivationItem(viewModel: AccountSettingsModel, context: Context) : TitledSettingItem(viewModel,
        context,
        context.getString(R.string.wp_account_settings_deactivate_account_title),
        context.getString(R.string.wp_account_settings_deactivate_account_description)) {
    override fun isAvailable(context: Context): Boolean {
        return BaseFeatureType.ACCOUNT_DEACTIVATION.isFeatureEnabled()
    }

    override fun onSelected(fragment: AccountSettingsView) {
        // Uses the fragment's context through requireContext, so the fragment must still be
        // attached when the row is tapped.
        val url = DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.ACCOUNT_DEACTIVATION, null)
        DeepLinkManager.executeDeepLink(fragment.requireContext(), url)
    }
}
