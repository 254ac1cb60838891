/*
 * Stores a chosen language code in the default SharedPreferences and produces a Context whose
 * configuration uses that language. setLocale and applySavedLanguage both go through
 * persistAndApplyLocale, which saves the code before building the localized context. Callers must
 * use the returned Context.
 */
package edu.ralritor.mobile.util

import android.content.Context
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {
    private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"
    var defaultLanguage = "en"
    var secondaryLanguage = "es"

    /** The two languages the app offers, under the names the screens use. */
    val englishLanguage: String get() = defaultLanguage
    val spanishLanguage: String get() = secondaryLanguage

    fun getLanguage(context: Context): String = getSavedLanguage(context)

    fun setLocale(context: Context, language: String?): Context = persistAndApplyLocale(context, language)

    /**
     * With no saved choice this returns the current JVM default language. createLocaleContext
     * overwrites that default, so after one apply it is the last applied language rather than the
     * device's.
     */
    fun getSavedLanguage(context: Context): String =
        getLanguagePreference(context, Locale.getDefault().language) ?: defaultLanguage

    fun getLanguagePreference(
        context: Context,
        defaultValue: String?,
    ): String? = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, defaultValue)

    fun applySavedLanguage(context: Context): Context =
        persistAndApplyLocale(
            context,
            getLanguagePreference(context, Locale.getDefault().language),
        )

    fun saveLanguage(
        context: Context,
        language: String?,
    ) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPref.edit()
        editor.putString(SELECTED_LANGUAGE, language)
        editor.apply()
    }

    fun persistAndApplyLocale(
        context: Context,
        language: String?,
    ): Context {
        saveLanguage(context, language)
        return createLocaleContext(context, language)
    }

    fun createLocaleContext(
        context: Context,
        language: String?,
    ): Context {
        // A null language becomes defaultLanguage. Locale.setDefault changes the process-wide
        // default, which other formatting code in the process also reads.
        val locale = Locale(language ?: defaultLanguage)
        Locale.setDefault(locale)
        val config = context.resources.configuration
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
