/*
 * Fetches text and card styles from the current theme on each call. When the site-wide override
 * setting is on, it writes that override's attribute values for the matching style name onto the
 * returned style object. The object is then handed back. MyChartTextView and MyChartCardView both
 * get their styles through here.
 */
package com.brivitra.patientengagement.core.ui

import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity
import com.brivitra.patientengagement.core.session.theme.styles.BaseStyle
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.ICardStyle
import com.brivitra.patientengagement.core.session.theme.styles.ITextStyle

/**
 * The current theme's styles, with the site-wide theme overrides applied while they are enabled.
 */
internal object ThemeStyles {

    fun textStyle(fontRamp: FontRamp): ITextStyle =
        withOverrides(PEThemeProvider.getCurrentTheme().getTextStyle(fontRamp))

    fun cardStyle(isSelected: Boolean): ICardStyle {
        val theme = PEThemeProvider.getCurrentTheme()
        return withOverrides(if (isSelected) theme.getInteractiveCardStyle() else theme.getCardStyle())
    }

    private fun <T> withOverrides(style: T): T {
        // Styles that are not a BaseStyle, and every style while overrides are off, come back
        // unchanged.
        if (style !is BaseStyle || !SiteWideThemeOverrideActivity.isUsingOverrideThemeSettings) {
            return style
        }
        val settings = SiteWideThemeOverrideActivity.overrideThemeSettings
        // Only the first override style with the matching name is used; no match, or a match
        // without attributes, leaves the style as it was.
        settings.getStyles().firstOrNull { it.getName() == style.getThemeStyleName() }?.getAttributes()?.forEach {
            style.setAttributeValue(it.getKey(), it.getValue())
        }
        return style
    }
}
