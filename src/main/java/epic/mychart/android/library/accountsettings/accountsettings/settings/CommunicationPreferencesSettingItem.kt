/*
 * A titled settings row that opens the communication preferences feature through a deep link when
 * selected. It is shown only while AccountSettingsFeatures reports that feature as available.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier
import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.general.DeepLinkManager

internal class CommunicationPreferencesSettingItem(viewModel: AccountSettingsModel, context: Context)
    : TitledSettingItem(viewModel, context,
        context.getString(R.string.wp_account_settings_communication_preferences_title),
        context.getString(R.string.wp_account_settings_communication_preferences_description)) {

    override fun onSelected(view: AccountSettingsView) {
        val context = view.requireContext()
        DeepLinkManager.executeDeepLink(
                context,
                DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.COMMUNICATION_PREFERENCES, null)
        )
    }

    override fun isAvailable(context: Context): Boolean = AccountSettingsFeatures.isCommunicationPreferencesAvailable

}
