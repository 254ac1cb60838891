package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import android.view.View

import androidx.compose.runtime.mutableStateOf

import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView

/**
 * A model that represents a section in the Account Settings view. Each section can have multiple
 * setting items in it.
 *
 * @param sectionTitleRes The resource ID of the section's title.
 * @param settingItems The setting items in the section.
 * @param extraSettings The extra setting items in the section.
 * @param changeListener An optional callback for the section.
 */
open class SettingsSection (
    val sectionTitleRes: Int,
    val settingItems: List<SettingItem>,
    var extraSettings: List<SettingItem>? = null,
    val changeListener: ((View?, AccountSettingsView?) -> Unit)? = null
) {
    private companion object {
        /**
         * Captures the value on first access of anyEnabledState. Later changes need
         * refreshAnyEnabled.
         */
        private fun createAnyEnabledState(section: SettingsSection) = mutableStateOf(section.isAnyItemEnabled())
    }

    //region Methods

    /**
     * Returns whether any setting items in this section are enabled, otherwise false.
     */
    fun isAnyItemEnabled(): Boolean {
        // Only settingItems are checked, and extraSettings never count. An empty list gives false.
        return settingItems.any {
            it.enabledState.value == true
        }
    }

    /**
     * Applies any changes to the applicable state which occurred to the section's setting items.
     */
    open fun refreshAnyEnabled(context: Context) {
        // anyEnabledState does not follow item changes on its own. Call this after items'
        // enabledState changes, or the section keeps the old value.
        anyEnabledState.value = isAnyItemEnabled()
    }

    //endregion

    //region Properties

    /**
     * An observable state which represents whether any of the items in this setting section are
     * currently enabled.
     */
    val anyEnabledState by lazy { createAnyEnabledState(this) }

    //endregion
}
