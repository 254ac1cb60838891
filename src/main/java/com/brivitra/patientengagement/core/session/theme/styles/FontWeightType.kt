package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Typeface
import androidx.compose.ui.text.font.FontWeight

/**
 * Font weights the theme settings name ("regular", "semibold", "bold").
 */
enum class FontWeightType(val settingName: String, val weight: Int) {
    REGULAR("regular", 400),
    SEMIBOLD("semibold", 600),
    BOLD("bold", 700);

    fun toCompose(): FontWeight = FontWeight(weight)

    /** The closest platform style: semibold and bold both draw bold. */
    fun toTypefaceStyle(): Int = if (weight >= 600) Typeface.BOLD else Typeface.NORMAL

    companion object {
        /** Unknown or missing names read as [REGULAR]. */
        @JvmStatic
        fun fromSettingName(name: String?): FontWeightType =
            entries.firstOrNull { it.settingName.equals(name?.trim(), ignoreCase = true) } ?: REGULAR
    }
}
