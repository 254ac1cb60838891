package com.brivitra.patientengagement.core.locales

/**
 * The locale used before any organisation is chosen: the first of the device's preferred
 * languages that the app is translated into, else English (US).
 */
object PreloginLocaleManager {

    private var preloginLocale: PELocale? = null

    @JvmStatic
    fun getPreloginLocale(): PELocale {
        return preloginLocale ?: match().also { preloginLocale = it }
    }

    /** Matches the device's preferred languages against the translated locales. */
    @JvmStatic
    fun match(): PELocale {
        val translated = PELocale.translatedLocales
        for (locale in AndroidDeviceLocaleSettings().deviceLocales) {
            val found = translated.firstOrNull { it == locale }
                ?: translated.firstOrNull { it.languageAndScriptMatch(locale) }
                ?: translated.firstOrNull { it.language == locale.language }
            if (found != null) {
                return found
            }
        }
        return PELocale.englishUS
    }

    /** Recomputes the prelogin locale from the device's current languages. */
    @JvmStatic
    fun updatePreloginLocale() {
        preloginLocale = match()
    }
}
