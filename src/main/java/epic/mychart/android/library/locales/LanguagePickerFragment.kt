/*
 * Shows the language choices as a list of radio rows with a Save button below it, all driven by
 * one LanguagePickerState. The fragment builds that state on first composition from its arguments
 * and the signed-in user's context, then keeps it in a field. That way recomposition, the Save
 * button and back handling all see the same selection. Rows and radio buttons write
 * selectedLocaleState, and both Save and the back key go through hasUnsavedChanges.
 */
package epic.mychart.android.library.locales

import android.content.Context
import android.os.Bundle

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.brivitra.patientengagement.core.R as CoreR
import com.brivitra.patientengagement.core.compose.ComposableViewComponent
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp

import epic.mychart.android.library.R
import epic.mychart.android.library.general.SessionContext

/**
 * The language picker: the device's language ("system default") and the organisation's allowed
 * languages, the chosen one marked. Save applies the choice (after a disclaimer for a language
 * the app is not translated into); leaving with an unsaved choice asks first.
 */
class LanguagePickerFragment : ComposableViewComponent() {

    companion object {
        private const val ARG_LOCALE = "LanguagePickerFragment#ARG_LOCALE"

        /** A picker that starts on [locale] (the user's current choice). */
        @JvmStatic
        fun newInstance(locale: PELocale?): LanguagePickerFragment {
            val fragment = LanguagePickerFragment()
            // A null locale stores a null code, which state() treats the same as a missing
            // argument.
            fragment.arguments = Bundle().apply { putString(ARG_LOCALE, locale?.code) }
            return fragment
        }
    }

    private var state: LanguagePickerState? = null

    /**
     * Creating the state needs a Context, so it waits for the first composition. Later calls
     * return the cached state and ignore their context argument.
     */
    private fun state(context: Context): LanguagePickerState {
        state?.let { return it }
        val created = LanguagePickerState(context)
        created.userContext = SessionContext.getUserContext()
        // A blank or missing code leaves the state's own starting locales. Otherwise the current
        // and selected locales both start on the passed locale.
        arguments?.getString(ARG_LOCALE)?.takeIf { it.isNotBlank() }?.let { code ->
            created.currentLocaleState.value = PELocale.fromString(code)
            created.selectedLocaleState.value = created.currentLocaleState.value
        }
        state = created
        return created
    }

    @Composable
    override fun getTitle(): String = LocalContext.current.getString(R.string.wp_language_picker_title)

    override fun shouldShowUserInfoInNavBar(): Boolean = false

    override fun handleBackNavigation(): Boolean {
        // If the content was never composed there is no state, so the default back handling runs.
        val current = state ?: return super.handleBackNavigation()
        // Returning true consumes the back press while the dialog asks about the unsaved choice.
        if (current.hasUnsavedChanges()) {
            current.showUnsavedChangesDialog(requireContext(), parentFragmentManager, getComponentHost(), id)
            return true
        }
        return super.handleBackNavigation()
    }

    @Composable
    override fun ComposableContent(maxScrollLength: Float) {
        val context = LocalContext.current
        val pickerState = state(context)
        // DEFAULT always comes first and is filtered out of the allowed list so it appears once.
        // For example, allowed [en, DEFAULT, es] gives the rows [DEFAULT, en, es].
        val rows = listOf(LocaleConstants.DEFAULT) + pickerState.getAllowedLocales().filter { it != LocaleConstants.DEFAULT }
        Column(modifier = Modifier.fillMaxSize()) {
            // Weight 1 gives the list the leftover height, which keeps the Save button at the
            // bottom.
            LazyColumn(modifier = Modifier.weight(1f), state = expandBasedOnLazyList()) {
                // The leading spacer, maxScrollLength dp tall, sits above the first row.
                item { Spacer(Modifier.height(maxScrollLength.dp)) }
                items(rows) { locale -> LocaleRow(pickerState, locale) }
                item(content = languagePickerSpacerItem)
            }
            // Save is enabled only while hasUnsavedChanges is true. A click hands the choice and
            // the fragment manager to saveOrConfirm.
            Button(
                onClick = { pickerState.saveOrConfirm(context, parentFragmentManager) },
                enabled = pickerState.hasUnsavedChanges(),
                colors = ButtonDefaults.buttonColors(backgroundColor = pickerState.brandColor, contentColor = Color.White),
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            ) {
                Text(context.getString(CoreR.string.wp_generic_save))
            }
        }
    }

    @Composable
    private fun LocaleRow(pickerState: LanguagePickerState, locale: PELocale) {
        val context = LocalContext.current
        // Rows are matched by equality, so a selected locale that is not among the rows leaves
        // every radio button off.
        val selected = pickerState.selectedLocaleState.value == locale
        // The whole row and its radio button both set the selection, so a tap anywhere on the row
        // chooses that locale.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { pickerState.selectedLocaleState.value = locale }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selected,
                onClick = { pickerState.selectedLocaleState.value = locale },
                colors = RadioButtonDefaults.colors(selectedColor = pickerState.brandColor)
            )
            Column(modifier = Modifier.padding(start = 8.dp)) {
                // Each row has two lines: the display name in the Body ramp, with localeName below
                // it in the Subtle ramp.
                MyChartText(text = pickerState.getLocaleDisplayName(context, locale), ramp = FontRamp.Body)
                MyChartText(text = pickerState.localeName(context, locale), ramp = FontRamp.Subtle)
            }
        }
    }
}
