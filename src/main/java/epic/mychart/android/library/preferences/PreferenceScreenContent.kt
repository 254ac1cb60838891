/*
 * Draws the preferences screen from a list of sections and keeps each row in step with where its
 * value is stored. Screen lays out one lazy item per section; Section picks a row composable by
 * the row's class and skips hidden rows; Title draws the name and optional description that every
 * row uses. Inputs and entries read their stored value once, when first shown, and write it back
 * only when the user confirms. Entries do this through a picker dialog whose draft text is kept
 * apart from the shown value, and action rows call back to the caller.
 */
package epic.mychart.android.library.preferences

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat

import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp

import epic.mychart.android.library.R
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.utilities.PreferenceUtils

/**
 * The Compose content of the preferences screen: each section's title and its rows. Toggles
 * switch at once, inputs are saved when confirmed, entries are picked from a list (or typed), and
 * actions are handed to the screen.
 */
object PreferenceScreenContent {

    @Composable
    fun Screen(sections: List<PreferenceSection>, onAction: (PreferenceAction) -> Unit) {
        // Only the sections are lazy: all the rows of a section are composed together with it.
        LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            items(sections) { section -> SectionList.Section(section, onAction) }
        }
    }

    object SectionList {

        @Composable
        fun Section(section: PreferenceSection, onAction: (PreferenceAction) -> Unit) {
            Column(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                MyChartText(textResId = section.titleResId, ramp = FontRamp.H3)
                // The branches are tried in order and the first matching type draws the row; a row
                // of any other type is left out.
                section.preferences.filter { it.isVisible }.forEach { preference ->
                    when (preference) {
                        is PreferenceToggle -> ToggleItem(preference)
                        is PreferenceInput -> InputItem.Row(preference)
                        is PreferenceEntry -> EntryItem.Row(preference)
                        is PreferenceAction -> ActionItem(preference, onAction)
                        else -> Unit
                    }
                }
            }
        }

        @Composable
        private fun Title(preference: PreferenceBase, modifier: Modifier = Modifier) {
            Column(modifier = modifier.padding(vertical = 8.dp)) {
                MyChartText(textResId = preference.resourceId, ramp = FontRamp.Body)
                // The description appears only when the row has one, in a smaller style below the
                // title.
                preference.optionalInt?.let { MyChartText(textResId = it, ramp = FontRamp.Subtle) }
            }
        }

        @Composable
        private fun ToggleItem(toggle: PreferenceToggle) {
            val context = LocalContext.current
            // The value is read once, when the row first composes, so changes to it made elsewhere
            // are not picked up while the row stays on screen.
            val checked = remember { mutableStateOf(toggle.getValue()) }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Title(toggle, Modifier.weight(1f))
                Switch(
                    checked = checked.value,
                    enabled = toggle.isEnabled,
                    onCheckedChange = { checked.value = toggle.applyValue(context, it) }
                )
            }
        }

        @Composable
        private fun ActionItem(action: PreferenceAction, onAction: (PreferenceAction) -> Unit) {
            // The whole row is the tap target; a disabled action is still drawn but ignores taps.
            Title(action, Modifier.fillMaxWidth().clickable(enabled = action.isEnabled) { onAction(action) })
        }

        /** Free-text rows: the custom server address and the custom locale. */
        object InputItem {
            fun storedValue(input: PreferenceInput): String = when (input.preference) {
                // When no address is stored, the field shows empty.
                MyChartPreference.CustomServerAddress -> PreferenceUtils.getString(MyChartManager.sPrefKeyCustomServerUrl, "") ?: ""
                // These are the locales set for the app, as comma-separated language tags such as
                // "en-US,fr"; the text is empty when the app follows the system.
                MyChartPreference.CustomLocale -> AppCompatDelegate.getApplicationLocales().toLanguageTags()
                else -> ""
            }

            fun store(input: PreferenceInput, value: String) {
                when (input.preference) {
                    // Surrounding spaces are trimmed before storing, while the field itself keeps
                    // what was typed.
                    MyChartPreference.CustomServerAddress -> PreferenceUtils.putString(MyChartManager.sPrefKeyCustomServerUrl, value.trim())
                    MyChartPreference.CustomLocale ->
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(value.trim()))
                    else -> Unit
                }
            }

            @Composable
            fun Row(input: PreferenceInput) {
                // The text is seeded once from the stored value, and typing changes only this
                // state until Save is pressed.
                val text = remember { mutableStateOf(storedValue(input)) }
                Column(modifier = Modifier.fillMaxWidth()) {
                    Title(input)
                    OutlinedTextField(
                        value = text.value,
                        onValueChange = { text.value = it },
                        enabled = input.isEnabled,
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    TextButton(onClick = { store(input, text.value) }, enabled = input.isEnabled) {
                        Text(stringResource(R.string.wp_preferences_save))
                    }
                }
            }
        }

        /** Rows whose value is picked from a list: the phonebook address among the server environments. */
        object EntryItem {
            fun storedValue(entry: PreferenceEntry): String = when (entry.preference) {
                MyChartPreference.InternalPhonebook ->
                    PreferenceUtils.getString(MyChartManager.sPrefKeyPhoneBook, PreferenceUrlPair.defaultUrl) ?: PreferenceUrlPair.defaultUrl
                else -> ""
            }

            /**
             * Stores the value held in [valueState] for the entry, closes the picker shown through
             * [pickerVisibleState] and tells [handler] the value now in effect.
             */
            @JvmStatic
            fun onEntryAction(
                entry: PreferenceEntry,
                context: Context,
                handler: (String) -> Unit,
                pickerVisibleState: MutableState<Boolean>,
                valueState: MutableState<String>
            ): Any? {
                // The value is trimmed first, so the stored value and the one passed to handler
                // are the same.
                val value = valueState.value.trim()
                when (entry.preference) {
                    MyChartPreference.InternalPhonebook -> PreferenceUtils.putString(MyChartManager.sPrefKeyPhoneBook, value)
                    else -> Unit
                }
                // The picker closes before handler runs, and handler gets the trimmed value just
                // stored. The function always returns null.
                pickerVisibleState.value = false
                handler(value)
                return null
            }

            @Composable
            fun Row(entry: PreferenceEntry) {
                val context = LocalContext.current
                // current is the value the row shows, while value is the picker's draft. They are
                // kept separate so that typing in the picker changes nothing until it is
                // committed.
                val current = remember { mutableStateOf(storedValue(entry)) }
                val pickerVisible = remember { mutableStateOf(false) }
                val value = remember { mutableStateOf(current.value) }
                val onChosen: (String) -> Unit = { current.value = it }
                Column(
                    modifier = Modifier.fillMaxWidth().clickable(enabled = entry.isEnabled) {
                        // Opening the picker resets the draft to the shown value, so text typed
                        // before a cancel does not come back.
                        value.value = current.value
                        pickerVisible.value = true
                    }
                ) {
                    Title(entry)
                    // The row shows the environment's name when the stored address matches one
                    // exactly, and the address itself otherwise.
                    val name = PreferenceSections.serverEnvironments.firstOrNull { it.url == current.value }?.name ?: current.value
                    MyChartText(text = name, ramp = FontRamp.Subtle)
                }
                if (pickerVisible.value) {
                    AlertDialog(
                        onDismissRequest = { pickerVisible.value = false },
                        title = { Text(stringResource(entry.resourceId)) },
                        text = {
                            Column {
                                PreferenceSections.serverEnvironments.forEach { pair ->
                                    Text(
                                        pair.name,
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable {
                                            // Picking a listed environment puts its address into
                                            // the draft and commits it at once, without waiting
                                            // for Save.
                                            value.value = pair.url
                                            // PreferenceContentLambda is built with the same
                                            // entry, context, handler and states that
                                            // onEntryAction takes.
                                            PreferenceContentLambda(entry, context, onChosen, pickerVisible, value).invoke()
                                        }
                                    )
                                }
                                // Free text for an address that is not in the list; it is
                                // committed only through Save.
                                OutlinedTextField(
                                    value = value.value,
                                    onValueChange = { value.value = it },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                        },
                        confirmButton = {
                            TextButton(onClick = { PreferenceContentLambda(entry, context, onChosen, pickerVisible, value).invoke() }) {
                                Text(stringResource(R.string.wp_preferences_save))
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { pickerVisible.value = false }) {
                                // Cancel closes the picker without storing anything, and the shown
                                // value stays as it was.
                                Text(stringResource(R.string.wp_generic_button_title_cancel))
                            }
                        }
                    )
                }
            }
        }
    }
}
