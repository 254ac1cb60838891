package epic.mychart.android.library.locales

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentManager
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.IComponentHost
import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.AlertUtil
import com.brivitra.patientengagement.core.utilities.StringUtilsKt
import com.brivitra.patientengagement.core.utilities.guard
import epic.mychart.android.library.general.DefaultTheme
import epic.mychart.android.library.utilities.LocaleUtil
import epic.mychart.android.library.utilities.StoredLocaleUtil

/**
 * State of the [LanguagePickerFragment]
 */
internal open class LanguagePickerState(context: Context) {
    /**
     * Falls back to DefaultTheme when the current organization has no theme.
     */
    open val theme: IPETheme =
        ContextProvider.getThemeForCurrentOrganization() ?: DefaultTheme.getTheme()
    open val brandColor: Color by lazy { Color(theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR)) }
    private val allowedLocales: List<PELocale> = LocaleUtil.getAllowedLocales(context)

    /**
     * An empty application locale list gives a null first entry, so the starting locale is
     * DEFAULT.
     */
    open val currentLocaleState: MutableState<PELocale> = mutableStateOf(
        AppCompatDelegate.getApplicationLocales().get(0)?.let { PELocale.fromLocale(it) } ?: LocaleConstants.DEFAULT
    )

    /**
     * Lazy, so the seed is read on first access, after any subclass override of currentLocaleState
     * is in place.
     */
    val selectedLocaleState: MutableState<PELocale> by lazy { mutableStateOf(currentLocaleState.value) }


    lateinit var scaffoldState: ScaffoldState
    var userContext: UserContext? = null

    /**
     * Returns [true] if the current state has any unsaved changes.
     */
    fun hasUnsavedChanges(): Boolean {
        return selectedLocaleState.value != currentLocaleState.value
    }

    /**
     * Get the name of the given locale in its own language, or the system default label.
     */
    fun getLocaleDisplayName(context: Context, pelocale: PELocale): String {
        if (guard(pelocale != LocaleConstants.DEFAULT) != null) {
            return context.getString(R.string.wp_language_picker_system_default_row_primary_text)
        }
        val locale = pelocale.toLocale()
        return locale.getDisplayName(locale)
    }

    /**
     * Get this locale's name in the currently applied language, or the system default label.
     * @param context The [Context] to use.
     * @param pelocale The [PELocale] in question.
     * @param useNativeLanguage Whether to use the full display name instead of only the language name.
     * @return The name of the locale.
     */
    fun localeName(context: Context, pelocale: PELocale, useNativeLanguage: Boolean = false): String {
        if (guard(pelocale != LocaleConstants.DEFAULT) != null) {
            return context.getString(R.string.wp_language_picker_system_default_row_secondary_text)
        }
        val jLocale = pelocale.toLocale()

        // With DEFAULT applied, names are shown in LocaleUtil.currentLocale. For example, French
        // (Canada) in English is "French (Canada)" as a full name and "French" as a language only.
        return if (currentLocaleState.value == LocaleConstants.DEFAULT) {
            if (useNativeLanguage) jLocale.getDisplayName(LocaleUtil.currentLocale) else jLocale.getDisplayLanguage(LocaleUtil.currentLocale)
        } else {
            if (useNativeLanguage) jLocale.getDisplayName(currentLocaleState.value.toLocale()) else jLocale.getDisplayLanguage(
                currentLocaleState.value.toLocale()
            )
        }
    }

    /**
     * A list of all the allowed locales.
     */
    open fun getAllowedLocales() = allowedLocales

    /**
     * Persist the selected locale
     */
    private fun saveLocale(context: Context) {
        // Without an organization identifier nothing is stored, currentLocaleState stays unchanged
        // and hasUnsavedChanges stays true.
        userContext?.organization?.identifier?.let { ident ->
            if (selectedLocaleState.value != LocaleConstants.DEFAULT) {
                val localeList = LocaleListCompat.forLanguageTags(selectedLocaleState.value.code)

                // Applies the locale to the whole app, then stores it under this organization's
                // identifier.
                AppCompatDelegate.setApplicationLocales(localeList)

                StoredLocaleUtil.storeLocale(ident, selectedLocaleState.value.code)
            } else {
                // This branch clears only the stored value. The application locales are not reset
                // here.
                StoredLocaleUtil.clearStoredLocale(context, ident)
            }
            // Selected and current now match, so hasUnsavedChanges returns false.
            currentLocaleState.value = selectedLocaleState.value
        }
    }

    /**
     * If the selected locale is the system/default locale or if it is a translated locale, simply save it.
     * Otherwise, show a disclaimer and save if the user chooses to continue.
     */
    fun saveOrConfirm(context: Context, fragmentManager: FragmentManager) {
        // Matching uses only language and script, so region variants of a translated language skip
        // the disclaimer.
        if (selectedLocaleState.value == LocaleConstants.DEFAULT || PELocale.translatedLocales.find { it.languageAndScriptMatch(selectedLocaleState.value) } != null) {
            // Immediately save the selected locale if it's default or a translated locale.
            saveLocale(context)
        } else {
            showCustomLocaleDisclaimer(context, fragmentManager)
        }
    }

    /**
     * Show a dialog asking whether to save the unsaved changes before closing.
     */
    fun showUnsavedChangesDialog(context: Context, fragmentManager: FragmentManager, host: IComponentHost?, fragmentId: Int) {
        // An unspecified selection gets plain text. Otherwise the locale's full name is inserted
        // in bold.
        val messageText: CharSequence = if (selectedLocaleState.value == PELocale.unspecified) context.getString(R.string.wp_language_picker_unsaved_changes_dialog_text_default)
                            else StringUtilsKt.getStringWithStyledParameterHtml({ placeholder -> context.getString(R.string.wp_language_picker_unsaved_changes_dialog_text, placeholder) }, localeName(context, selectedLocaleState.value, true), "<b>", "</b>")
            val dialogFragment = AlertUtil.makeAlertFragment(context, theme, context.getString(R.string.wp_language_picker_unsaved_changes_dialog_title), messageText, true)

            // Save and leave the fragment. Else leave without saving.
            val dialogConfirmListener = DialogInterface.OnClickListener { dialog, which ->
                saveLocale(context)
                // Both buttons close the component. Saving can silently do nothing when no
                // organization identifier is set.
                host?.closeComponentFragment(fragmentId)
                dialog.dismiss()
            }
            val dialogCancelListener = DialogInterface.OnClickListener { dialog, which ->
                host?.closeComponentFragment(fragmentId)
                dialog.dismiss()
            }

            dialogFragment.addPositiveButton(context.getString(R.string.wp_generic_save), dialogConfirmListener)
            dialogFragment.addNegativeButton(context.getString(R.string.wp_language_picker_unsaved_changes_dialog_negative_button), dialogCancelListener)
            dialogFragment.show(fragmentManager, null)
    }

    /**
     * Show a dialog indicating that custom locale selections may not be accurate.
     */
    fun showCustomLocaleDisclaimer(context: Context, fragmentManager: FragmentManager) {

        val title = context.getString(R.string.wp_language_picker_custom_locale_disclaimer_dialog_title, userContext?.organization?.myChartBrandName, localeName(context, selectedLocaleState.value))
        val message = context.getString(R.string.wp_language_picker_custom_locale_disclaimer_dialog_text, userContext?.organization?.myChartBrandName, localeName(context, selectedLocaleState.value))
        val dialog = AlertUtil.makeAlertFragment(context, theme, title, message, true)

        // Save on confirm; otherwise only dismiss the dialog.
        val dialogConfirmListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // Cancelling leaves the selection unsaved and the picker open.
            saveLocale(context)
        }
        val dialogCancelListener = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }

        dialog.addPositiveButton(context.getString(R.string.wp_language_picker_custom_locale_disclaimer_dialog_confirm_button, localeName(context, selectedLocaleState.value)), dialogConfirmListener)
        dialog.addNegativeButton(context.getString(R.string.wp_generic_cancel), dialogCancelListener)
        dialog.show(fragmentManager, null)
    }
}
