package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel

/**
 * A titled setting item that opens another screen when selected, rather than flipping a value.
 * Subclasses decide in onSelected where it goes and in isAvailable when it is listed.
 */
abstract class SelectableSettingItem(viewModel: AccountSettingsModel, context: Context, title: String, description: String?)
    : TitledSettingItem(viewModel, context, title, description)
