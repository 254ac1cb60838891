/*
 * Serves as the base for toggleable settings rows. It keeps Compose MutableState objects for the
 * checked value (enabledState) and for toggle visibility (visibleState), each created lazily on
 * first access. Selecting a row calls applyToggle with the opposite of the current checked value.
 * updateEnabled first runs the parent's update and then re-syncs enabledState from isEnabled.
 */
package epic.mychart.android.library.accountsettings.accountsettings.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsModel
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView

/**
 *  Subclass of [SettingItem] that adds automatic handling for onSelected
 *
 *  During selection it calls [applyToggle] and provides the inverse value of [enabledState].
 */
abstract class SettingsItemBase(
    viewModel: AccountSettingsModel,
    context: Context,
    title: String,
    description: String?,
) : SettingItem(viewModel, context, title, description) {
    companion object {
        // Create a lazy composable state
        fun createEnabledState(item: SettingsItemBase, context: Context) = mutableStateOf(item.isEnabled(context));
        fun createVisibleState(): MutableState<Boolean> = mutableStateOf(false);
    }
    /**
     * The lazy delegate delays the isEnabled call until first access. In the subclasses shown
     * here, that first access is in their init blocks.
     */
    val enabledState:MutableState<Boolean> by lazy { createEnabledState(this, context) };
    val visibleState:MutableState<Boolean> by lazy { createVisibleState() };
    /**
     * isToggled and isToggleable return the same state objects as enabledState and visibleState,
     * not copies.
     */
    val isToggled get() = enabledState
    val isToggleable get() = visibleState

    abstract fun applyToggle(fragment: AccountSettingsView, enabled:Boolean)
    abstract fun isEnabled(context:Context):Boolean;

    override fun onSelected(fragment: AccountSettingsView){
        // For example, a checked row calls applyToggle(fragment, false).
        applyToggle(fragment, !enabledState.value);
    }

    override fun updateEnabled(context: Context) {
        super.updateEnabled(context);
        enabledState.value = isEnabled(context);
    }
}
