package com.brivitra.patientengagement.core.locales

import android.content.Context

/**
 * An organisation's locale settings: the locales its source allows, its default locale, and the
 * current locale matched from the device's preferred languages.
 */
class LocaleSettings(
    context: Context,
    private val sourceReader: ServerLocaleSourceReader,
    private val deviceLocaleSettings: AndroidDeviceLocaleSettings
) {

    private var allowedLocales: List<PELocale> = emptyList()

    var defaultLocale: PELocale = PELocale.englishUS
        private set

    var currentLocale: PELocale = PELocale.englishUS
        private set

    init {
        refresh(context)
    }

    fun getAllowedLocales(context: Context): List<PELocale> = allowedLocales

    /** Reads the source again and matches the device languages against it. */
    fun refresh(context: Context) {
        allowedLocales = sourceReader.readLocales(context)
        defaultLocale = sourceReader.readDefaultLocale(context)
        currentLocale = match(context, deviceLocaleSettings.deviceLocales)
    }

    /**
     * The allowed locale that best fits [locales], taken in their order: the same language, script
     * and region first, then the same language and script, then the same language. When none fits,
     * the default locale.
     */
    fun match(context: Context, locales: List<PELocale>): PELocale {
        for (locale in locales) {
            val found = allowedLocales.firstOrNull { it == locale }
                ?: allowedLocales.firstOrNull { it.languageAndScriptMatch(locale) }
                ?: allowedLocales.firstOrNull { it.language == locale.language }
            if (found != null) {
                return found
            }
        }
        return defaultLocale
    }

    fun getDebugDescription(context: Context, includeDetails: Boolean): String {
        val description = StringBuilder()
        description.append("Current locale: ").append(currentLocale.code)
        description.append("\nDefault locale: ").append(defaultLocale.code)
        description.append("\nAllowed locales: ").append(allowedLocales.joinToString(", ") { it.code })
        if (includeDetails) {
            description.append("\nDevice locales: ").append(deviceLocaleSettings.deviceLocales.joinToString(", ") { it.code })
            description.append("\nSource: ").append(sourceReader.javaClass.simpleName)
        }
        return description.toString()
    }
}
