package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel

/**
 * A SettingItem that has a title and an optional description
 */
abstract class TitledSettingItem(viewModel: AccountSettingsModel, context: Context, title: String, description: String?)
    : SettingItem(viewModel, context, title, description)
