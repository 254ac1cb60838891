package com.brivitra.patientengagement.core.locales

import android.os.LocaleList

/**
 * The languages the user chose in the device settings, in order of preference. The language tags
 * are recorded when [updateUserPreferredLanguages] runs, so a later device change can be detected by
 * comparing with [LocaleList.getDefault].
 */
class AndroidDeviceLocaleSettings {

    /** The device's preferred locales, most preferred first. */
    val deviceLocales: List<PELocale>
        get() {
            val localeList = LocaleList.getDefault()
            return (0 until localeList.size()).map { PELocale.fromLocale(localeList[it]) }
        }

    companion object {
        private var userPreferredLanguages: String? = null

        /** The language tags recorded at the last update, e.g. "en-US,fr-FR"; null before the first. */
        @JvmStatic
        fun getUserPreferredLanguages(): String? = userPreferredLanguages

        /** Records the device's current language tags. */
        @JvmStatic
        fun updateUserPreferredLanguages() {
            userPreferredLanguages = LocaleList.getDefault().toLanguageTags()
        }
    }
}
