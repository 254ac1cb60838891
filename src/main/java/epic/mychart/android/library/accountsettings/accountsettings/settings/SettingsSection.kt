package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context

import androidx.compose.runtime.mutableStateOf

import com.brivitra.patientengagement.core.compose.MyChartTextSegment
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView

/**
 * A model that represents a section in the Account Settings view. Each section can have multiple
 * setting items in it.
 *
 * @param titleResId The resource ID of the section's title.
 * @param settings The setting items in the section.
 * @param description The optional description shown under the section's title.
 * @param onDescriptionClick An optional callback for a tap on the description.
 */
open class SettingsSection (
    val titleResId: Int,
    val settings: List<SettingItem>,
    var description: List<MyChartTextSegment>? = null,
    val onDescriptionClick: ((AccountSettingsModel, AccountSettingsView) -> Unit)? = null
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
        return settings.any {
            it.isVisible.value == true
        }
    }

    /**
     * Applies any changes to the applicable state which occurred to the section's setting items.
     */
    open fun refreshAnyEnabled(context: Context) {
        // anyEnabledState does not follow item changes on its own. Call this after items'
        // enabledState changes, or the section keeps the old value.
        isVisible.value = isAnyItemEnabled()
    }

    //endregion

    //region Properties

    /**
     * An observable state which represents whether any of the items in this setting section are
     * currently enabled.
     */
    val isVisible by lazy { createAnyEnabledState(this) }

    //endregion
}
