/*
 * A setting item that appears only when the stored-locale helper reports more than one allowed
 * locale. Selecting it opens the language picker by building an internal deep link and executing
 * it. Selection does not recheck availability.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.utilities.StoredLocaleUtil

/**
 * Model representing the settings item in Account Settings which allows the user to navigate to the language picker.
 *
 */
class LanguagePickerSettingItem(viewModel: AccountSettingsModel, context: Context)
    : SelectableSettingItem(
    viewModel,
    context,
    context.getString(R.string.wp_account_settings_communication_language_picker_title),
    null
) {
    //region Overrides of SettingItem

    override fun onSelected(fragment: AccountSettingsView) {
        val context = fragment.requireContext()
        // The link uses the fixed scheme prefix and passes null for extra parameters, so only the
        // feature identifier selects the destination.
        val url = DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.LANGUAGE_PICKER, null)
        DeepLinkManager.executeDeepLink(context, url)
    }

    /**
     * This feeds the inherited visibility state, so the item is hidden on single-locale setups.
     */
    override fun isAvailable(context: Context) = StoredLocaleUtil.helper.hasMultipleAllowedLocales(context)

    //endregion
}
