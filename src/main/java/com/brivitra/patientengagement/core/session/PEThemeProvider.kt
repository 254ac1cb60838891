package com.brivitra.patientengagement.core.session

import epic.mychart.android.library.general.DefaultTheme

/**
 * The theme screens draw with: the current organization's theme, else the default theme.
 */
object PEThemeProvider {

    @get:JvmName("currentThemeValue")
    @JvmStatic
    val currentTheme: IPETheme
        get() = ContextProvider.getThemeForCurrentOrganization() ?: DefaultTheme.getDefaultTheme()

    @JvmStatic
    fun getCurrentTheme(): IPETheme = currentTheme

    @JvmStatic
    fun getCurrentPETheme(): IPETheme = currentTheme
}
