package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import androidx.compose.runtime.mutableStateOf

import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView

/**
 * A model representing a setting in the Account Settings view.
 *
 * @property viewModel The view model which stores all of the state used to build up this setting item.
 * @param title The title of the setting item
 * @param existingDescription An optional description of the setting item.
 */
abstract class SettingItem(val viewModel: AccountSettingsModel, context: Context, title: String, existingDescription: String?) {
    companion object {
        //region Private Functions

        private fun createEmptyState() = mutableStateOf<String?>(null)

        /**
         * Built lazily, so the abstract isAvailable runs on first read rather than during
         * construction, after subclass fields are initialized.
         */
        private fun createEnabledState(settingItem: SettingItem, context: Context) = mutableStateOf(settingItem.isAvailable(context))

        private fun createDescriptionState(description: String?) = mutableStateOf(description)

        private fun createTitleState(title: String) = mutableStateOf(title)

        //endregion
    }

    /**
     * Each state object is created on first access and then reused, so later reads share the same
     * observable instance.
     */
    val titleState by lazy { createTitleState(title) }

    val descriptionState by lazy { createDescriptionState(existingDescription) }

    /**
     * Starts as null.
     */
    val valueState by lazy { createEmptyState() }

    val isVisible by lazy { createEnabledState(this, context) }

    val title get() = titleState

    val subtitle get() = descriptionState

    val detailText get() = valueState

    //region Abstract Functions

    /**
     * Handles when this setting item is selected in the [AccountSettingsView].
     *
     * @param fragment The [AccountSettingsView] view.
     */
    abstract fun onSelected(fragment: AccountSettingsView)

    /**
     * Returns whether this setting item is available.
     */
    abstract fun isAvailable(context: Context): Boolean

    //endregion

    //region Methods

    open fun updateEnabled(context: Context) {
        // Re-evaluates availability. Compose readers of enabledState recompose when the value
        // changes.
        isVisible.value = isAvailable(context)
    }

    //endregion
}
