/*
 * Pairs each branded color of the theme with up to three sources for its value: an Android color
 * resource the app may override, the CSS keys under which a web theme may supply it, and a lambda
 * that computes a fallback. The fallbacks take a Context and the BrandedTheme being resolved. Some
 * return a fixed color or a library color resource, while others ask that theme for a different
 * branded color and derive from it, so defaults can chain from one entry to another. Callers find
 * the entry for a BrandedColor through getMapping, then read brandedAppColorRes, webCSSColorKeys
 * or getDefaultColor as needed.
 */
package epic.mychart.android.library.general.theme

import android.content.Context
import android.graphics.Color
import com.brivitra.patientengagement.core.compat.getColorCompat
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.IPETheme.BrandedColor
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.utilities.color.ColorConverter
import epic.mychart.android.library.R

/**
 * Maps each [BrandedColor] to its Android color resource, its web CSS keys and its default color.
 */
internal enum class BrandedColorsMap(
    private val brandedColor: BrandedColor,
    val brandedAppColorRes: Int? = null,
    cssKey: String? = null,
    cssKeys: List<String>? = null,
    private val defaultColorProvider: (Context, BrandedTheme) -> Int,
) {
    /**
     * Entry for BrandedColor.UNKNOWN: it has no app resource and no CSS keys, so webCSSColorKeys
     * is empty and brandedAppColorRes is null. Only getDefaultColor gives a value, read from the
     * wp_Black resource.
     */
    UNKNOWN(
        brandedColor = BrandedColor.UNKNOWN,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_Black)
        },
    ),
    /**
     * The seven PERSON_COLOR entries follow one pattern: a single CSS key numbered to match the
     * entry, and a default read from the matching library resource. None of them sets an app color
     * resource, so brandedAppColorRes stays null for each.
     */
    PERSON_COLOR_1(
        brandedColor = BrandedColor.PERSON_COLOR_1,
        cssKey = "WPColor-ProxyIndicator1",
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_default_person_color_1)
        },
    ),
    PERSON_COLOR_2(
        brandedColor = BrandedColor.PERSON_COLOR_2,
        cssKey = "WPColor-ProxyIndicator2",
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_default_person_color_2)
        },
    ),
    PERSON_COLOR_3(
        brandedColor = BrandedColor.PERSON_COLOR_3,
        cssKey = "WPColor-ProxyIndicator3",
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_default_person_color_3)
        },
    ),
    PERSON_COLOR_4(
        brandedColor = BrandedColor.PERSON_COLOR_4,
        cssKey = "WPColor-ProxyIndicator4",
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_default_person_color_4)
        },
    ),
    PERSON_COLOR_5(
        brandedColor = BrandedColor.PERSON_COLOR_5,
        cssKey = "WPColor-ProxyIndicator5",
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_default_person_color_5)
        },
    ),
    PERSON_COLOR_6(
        brandedColor = BrandedColor.PERSON_COLOR_6,
        cssKey = "WPColor-ProxyIndicator6",
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_default_person_color_6)
        },
    ),
    PERSON_COLOR_7(
        brandedColor = BrandedColor.PERSON_COLOR_7,
        cssKey = "WPColor-ProxyIndicator7",
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_default_person_color_7)
        },
    ),
    /**
     * Each PERSON_TEXT_COLOR entry has no fixed default of its own; it asks the theme for the dark
     * variant of the PERSON_COLOR with the same number. Changing PERSON_COLOR_1 therefore also
     * shifts this default. How the dark variant is computed is decided by
     * BrandedTheme.getDarkBrandedColor, not by this enum.
     */
    PERSON_TEXT_COLOR_1(
        brandedColor = BrandedColor.PERSON_TEXT_COLOR_1,
        cssKey = "WPColor-ProxyTextIndicator1",
        defaultColorProvider = { context, config ->
            config.getDarkBrandedColor(BrandedColor.PERSON_COLOR_1, context)
        },
    ),
    PERSON_TEXT_COLOR_2(
        brandedColor = BrandedColor.PERSON_TEXT_COLOR_2,
        cssKey = "WPColor-ProxyTextIndicator2",
        defaultColorProvider = { context, config ->
            config.getDarkBrandedColor(BrandedColor.PERSON_COLOR_2, context)
        },
    ),
    PERSON_TEXT_COLOR_3(
        brandedColor = BrandedColor.PERSON_TEXT_COLOR_3,
        cssKey = "WPColor-ProxyTextIndicator3",
        defaultColorProvider = { context, config ->
            config.getDarkBrandedColor(BrandedColor.PERSON_COLOR_3, context)
        },
    ),
    PERSON_TEXT_COLOR_4(
        brandedColor = BrandedColor.PERSON_TEXT_COLOR_4,
        cssKey = "WPColor-ProxyTextIndicator4",
        defaultColorProvider = { context, config ->
            config.getDarkBrandedColor(BrandedColor.PERSON_COLOR_4, context)
        },
    ),
    PERSON_TEXT_COLOR_5(
        brandedColor = BrandedColor.PERSON_TEXT_COLOR_5,
        cssKey = "WPColor-ProxyTextIndicator5",
        defaultColorProvider = { context, config ->
            config.getDarkBrandedColor(BrandedColor.PERSON_COLOR_5, context)
        },
    ),
    PERSON_TEXT_COLOR_6(
        brandedColor = BrandedColor.PERSON_TEXT_COLOR_6,
        cssKey = "WPColor-ProxyTextIndicator6",
        defaultColorProvider = { context, config ->
            config.getDarkBrandedColor(BrandedColor.PERSON_COLOR_6, context)
        },
    ),
    PERSON_TEXT_COLOR_7(
        brandedColor = BrandedColor.PERSON_TEXT_COLOR_7,
        cssKey = "WPColor-ProxyTextIndicator7",
        defaultColorProvider = { context, config ->
            config.getDarkBrandedColor(BrandedColor.PERSON_COLOR_7, context)
        },
    ),
    /**
     * Defaults given as hex strings go through Color.parseColor, which returns a fully opaque ARGB
     * int for the six-digit #rrggbb form used here. Because the parse sits inside the lambda, a
     * malformed string would throw IllegalArgumentException when getDefaultColor runs, not when
     * the enum loads.
     */
    BACKGROUND_COLOR(
        brandedColor = BrandedColor.BACKGROUND_COLOR,
        brandedAppColorRes = R.color.Branding_BackgroundColor,
        cssKey = "WPColor-ThemedFadedContainerBack",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#edf3f9")
        },
    ),
    /**
     * The bar button, bar text and login button text entries have an app resource but no CSS key,
     * so webCSSColorKeys is empty for them and their default is read from the wp_White resource.
     */
    BAR_BUTTON_COLOR(
        brandedColor = BrandedColor.BAR_BUTTON_COLOR,
        brandedAppColorRes = R.color.Branding_BarButtonColor,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_White)
        },
    ),
    BAR_TEXT_COLOR(
        brandedColor = BrandedColor.BAR_TEXT_COLOR,
        brandedAppColorRes = R.color.Branding_BarTextColor,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_White)
        },
    ),
    /**
     * BAR_TINT_COLOR shares the key WPColor-BrandPrimary with TAB_BAR_SELECTED_ITEM_COLOR,
     * TINT_COLOR and UNREAD_INDICATOR_COLOR, so one web value can feed all four. Its resolved
     * value is also the base that STATUS_BAR_TINT_COLOR derives its default from.
     */
    BAR_TINT_COLOR(
        brandedColor = BrandedColor.BAR_TINT_COLOR,
        brandedAppColorRes = R.color.Branding_BarTintColor,
        cssKey = "WPColor-BrandPrimary",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    /**
     * The default goes through the theme's resolveBrandedColor for LEGACY_HEADER_BACKGROUND_COLOR
     * rather than calling that entry's getDefaultColor directly. This entry therefore falls back
     * to the legacy color as the theme resolves it, not just to the legacy entry's fixed hex
     * default.
     */
    HEADER_BACKGROUND_COLOR(
        brandedColor = BrandedColor.HEADER_BACKGROUND_COLOR,
        brandedAppColorRes = R.color.Branding_HeaderBackgroundColor,
        cssKey = "WPColor-BrandMobileBackground",
        defaultColorProvider = { context, config ->
            // fall back to the legacy header background color
            config.resolveBrandedColor(context, BrandedColor.LEGACY_HEADER_BACKGROUND_COLOR)
        },
    ),
    /**
     * Unlike HEADER_BACKGROUND_COLOR, this entry reads the web key WPColor-BrandBackground and
     * ends in a fixed default, so it is the last step of the header background chain.
     */
    LEGACY_HEADER_BACKGROUND_COLOR(
        brandedColor = BrandedColor.LEGACY_HEADER_BACKGROUND_COLOR,
        brandedAppColorRes = R.color.Branding_HeaderBackgroundColor, // this IS the legacy style for header background color; so, we can tolerate it resolving into the same color resource
        cssKey = "WPColor-BrandBackground",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    /**
     * The default is the H1 text style's font color, fetched with true passed to fontColor. What
     * that flag selects is defined on the text style, not here.
     */
    HEADER_TEXT_COLOR(
        brandedColor = BrandedColor.HEADER_TEXT_COLOR,
        brandedAppColorRes = R.color.Branding_HeaderTextColor,
        defaultColorProvider = { _, config ->
            config.getTextStyle(FontRamp.H1)
                .fontColor(true)
        },
    ),
    INCONCLUSIVE_BUTTON_COLOR(
        brandedColor = BrandedColor.INCONCLUSIVE_BUTTON_COLOR,
        brandedAppColorRes = R.color.Branding_InconclusiveButtonColor,
        cssKey = "WPColor-ActionButtonInconclusiveBack",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#a67cde")
        },
    ),
    /**
     * Background and semantic text entries such as this one have a CSS key but no app color
     * resource, so callers reading brandedAppColorRes get null for them.
     */
    INFORMATIONAL_BACKGROUND_COLOR(
        brandedColor = BrandedColor.INFORMATIONAL_BACKGROUND_COLOR,
        cssKey = "WPColor-InformationalWarningBack",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#e0f1ff")
        },
    ),
    /**
     * LINK_COLOR passes cssKeys instead of cssKey. As a result, webCSSColorKeys keeps both keys in
     * the order listed: WPColor-Link first, then WPColor-BrandTertiary.
     */
    LINK_COLOR(
        brandedColor = BrandedColor.LINK_COLOR,
        brandedAppColorRes = R.color.Branding_LinkColor,
        cssKeys = listOf("WPColor-Link", "WPColor-BrandTertiary"),
        defaultColorProvider = { _, _ ->
            Color.parseColor("#00a1db")
        },
    ),
    /**
     * LOGIN_BUTTON_COLOR reads the same CSS key, WPColor-ActionButtonPositiveBack, that
     * POSITIVE_BUTTON_COLOR lists as its second key.
     */
    LOGIN_BUTTON_COLOR(
        brandedColor = BrandedColor.LOGIN_BUTTON_COLOR,
        brandedAppColorRes = R.color.Branding_LoginButtonColor,
        cssKey = "WPColor-ActionButtonPositiveBack",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#09aa71")
        },
    ),
    LOGIN_BUTTON_TEXT_COLOR(
        brandedColor = BrandedColor.LOGIN_BUTTON_TEXT_COLOR,
        brandedAppColorRes = R.color.Branding_LoginButtonTextColor,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_White)
        },
    ),
    NEGATIVE_BACKGROUND_COLOR(
        brandedColor = BrandedColor.NEGATIVE_BACKGROUND_COLOR,
        cssKey = "WPColor-NegativeFaint",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#ffe8e8")
        },
    ),
    /**
     * The NEGATIVE, NEUTRAL and POSITIVE button color entries all share the Branding_ButtonColor
     * resource. Each lists the common key WPColor-Buttons before its own action button key, and
     * all three use the same hex default. Only that second CSS key tells them apart.
     */
    NEGATIVE_BUTTON_COLOR(
        brandedColor = BrandedColor.NEGATIVE_BUTTON_COLOR,
        brandedAppColorRes = R.color.Branding_ButtonColor,
        cssKeys = listOf("WPColor-Buttons", "WPColor-ActionButtonNegativeBack"),
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    /**
     * The three button text entries likewise share Branding_ButtonTextColor and the wp_White
     * default, and they have no CSS keys.
     */
    NEGATIVE_BUTTON_TEXT_COLOR(
        brandedColor = BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR,
        brandedAppColorRes = R.color.Branding_ButtonTextColor,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_White)
        },
    ),
    NEGATIVE_TEXT_COLOR(
        brandedColor = BrandedColor.NEGATIVE_TEXT_COLOR,
        cssKey = "WPColor-NegativeBright",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#d80000")
        },
    ),
    NEUTRAL_BUTTON_COLOR(
        brandedColor = BrandedColor.NEUTRAL_BUTTON_COLOR,
        brandedAppColorRes = R.color.Branding_ButtonColor,
        cssKeys = listOf("WPColor-Buttons", "WPColor-ActionButtonDefaultBack"),
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    NEUTRAL_BUTTON_TEXT_COLOR(
        brandedColor = BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR,
        brandedAppColorRes = R.color.Branding_ButtonTextColor,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_White)
        },
    ),
    POSITIVE_BACKGROUND_COLOR(
        brandedColor = BrandedColor.POSITIVE_BACKGROUND_COLOR,
        cssKey = "WPColor-PositiveFaint",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#ccffd8")
        },
    ),
    POSITIVE_BUTTON_COLOR(
        brandedColor = BrandedColor.POSITIVE_BUTTON_COLOR,
        brandedAppColorRes = R.color.Branding_ButtonColor,
        cssKeys = listOf("WPColor-Buttons", "WPColor-ActionButtonPositiveBack"),
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    POSITIVE_BUTTON_TEXT_COLOR(
        brandedColor = BrandedColor.POSITIVE_BUTTON_TEXT_COLOR,
        brandedAppColorRes = R.color.Branding_ButtonTextColor,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_White)
        },
    ),
    POSITIVE_TEXT_COLOR(
        brandedColor = BrandedColor.POSITIVE_TEXT_COLOR,
        cssKey = "WPColor-PositiveDim",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#0f784a")
        },
    ),
    /**
     * SIGNUP_BUTTON_COLOR and SIGNUP_BUTTON_TEXT_COLOR each have their own app resource but no CSS
     * key, and both fall back to fixed defaults.
     */
    SIGNUP_BUTTON_COLOR(
        brandedColor = BrandedColor.SIGNUP_BUTTON_COLOR,
        brandedAppColorRes = R.color.Branding_SignUpButtonColor,
        defaultColorProvider = { _, _ ->
            Color.parseColor("#eeeeee")
        },
    ),
    SIGNUP_BUTTON_TEXT_COLOR(
        brandedColor = BrandedColor.SIGNUP_BUTTON_TEXT_COLOR,
        brandedAppColorRes = R.color.Branding_SignUpButtonTextColor,
        defaultColorProvider = { context, _ ->
            context.resources.getColorCompat(R.color.wp_Black)
        },
    ),
    /**
     * The default is derived: the theme's resolved BAR_TINT_COLOR is converted to HUSL and passed
     * to BrandedTheme.muteColor, whose Int result is returned. The second lambda parameter is the
     * same BrandedTheme that other entries name config. Any change to how BAR_TINT_COLOR resolves
     * therefore changes this default too.
     */
    STATUS_BAR_TINT_COLOR(
        brandedColor = BrandedColor.STATUS_BAR_TINT_COLOR,
        brandedAppColorRes = R.color.Branding_StatusBarTintColor,
        defaultColorProvider = { context, themeBrandedColorProvider ->
            // base off bar tint color and mute it in HUSL space
            val barTintHUSL =
                ColorConverter.convertColorToHUSLColor(
                    themeBrandedColorProvider.resolveBrandedColor(
                        context,
                        BrandedColor.BAR_TINT_COLOR,
                    ),
                )
            val statusBarTint = BrandedTheme.muteColor(barTintHUSL)
            statusBarTint
        },
    ),
    TAB_BAR_SELECTED_ITEM_COLOR(
        brandedColor = BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR,
        brandedAppColorRes = R.color.Branding_TabBarSelectedItemColor,
        cssKey = "WPColor-BrandPrimary",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    TINT_COLOR(
        brandedColor = BrandedColor.TINT_COLOR,
        brandedAppColorRes = R.color.Branding_TintColor,
        cssKey = "WPColor-BrandPrimary",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    UNREAD_INDICATOR_COLOR(
        brandedColor = BrandedColor.UNREAD_INDICATOR_COLOR,
        brandedAppColorRes = R.color.Branding_UnreadIndicatorColor,
        cssKey = "WPColor-BrandPrimary",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#246fb5")
        },
    ),
    UNREAD_INDICATOR_DOT_COLOR(
        brandedColor = BrandedColor.UNREAD_INDICATOR_DOT_COLOR,
        // no app color for this branded color
        cssKey = "WPColor-UnviewedIndicatorBack",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#41a0ff")
        },
    ),
    WARNING_BACKGROUND_COLOR(
        brandedColor = BrandedColor.WARNING_BACKGROUND_COLOR,
        cssKey = "WPColor-VerySoftWarningBack",
        defaultColorProvider = { _, _ ->
            Color.parseColor("#ffffd0")
        },
    ),
    /**
     * The semantic color entries take their default from the theme's resolution of the matching
     * button color: POSITIVE_BUTTON_COLOR here and NEGATIVE_BUTTON_COLOR below. They therefore
     * track whatever the theme resolves for that button color.
     */
    POSITIVE_SEMANTIC_COLOR(
        brandedColor = BrandedColor.POSITIVE_SEMANTIC_COLOR,
        cssKey = "WPColor-PositiveBright",
        defaultColorProvider = { context, themeBrandedColorProvider ->
            themeBrandedColorProvider.resolveBrandedColor(
                context,
                BrandedColor.POSITIVE_BUTTON_COLOR,
            )
        },
    ),
    NEGATIVE_SEMANTIC_COLOR(
        brandedColor = BrandedColor.NEGATIVE_SEMANTIC_COLOR,
        cssKey = "WPColor-NegativeDim",
        defaultColorProvider = { context, themeBrandedColorProvider ->
            themeBrandedColorProvider.resolveBrandedColor(
                context,
                BrandedColor.NEGATIVE_BUTTON_COLOR,
            )
        },
    ),
    /**
     * The semicolon ends the entry list; the property, method and companion below it are shared by
     * every entry.
     */
    ;

    /** Holds any keys from the web theme that may correspond to the given [brandedColor]. */
    val webCSSColorKeys: List<String> = when {
        // A single cssKey wins: if an entry set both cssKey and cssKeys, the list would be
        // ignored. With neither set, as for UNKNOWN or BAR_BUTTON_COLOR, the result is an empty
        // list, never null. The list is built once per entry when the enum is initialised.
        cssKey != null -> listOf(cssKey)
        else -> cssKeys ?: emptyList()
    }

    /** Provides a default that should be used for the associated [brandedColor]. */
    fun getDefaultColor(
        context: Context,
        config: BrandedTheme,
    ): Int = defaultColorProvider(
        context,
        config,
    )

    companion object {

        /**
         * Get the [BrandedColorsMap] associated with the incoming [BrandedColor].
         *
         * @return null in the event no mapping exists.
         */
        @JvmStatic
        fun getMapping(brandedColor: BrandedColor): BrandedColorsMap? =
            findByBrandedColor(brandedColor)

        /**
         * @param brandedColor the [BrandedColor] to find a mapping for
         * @return the mapping corresponding to [brandedColor]; null if none exists.
         */
        private fun findByBrandedColor(brandedColor: BrandedColor): BrandedColorsMap? {
            // Scans entries in declaration order and returns the first whose brandedColor is
            // equal. Each entry above names a different BrandedColor, so at most one can match,
            // and a BrandedColor with no entry yields null. The scan is linear, so each call costs
            // up to one comparison per entry.
            return entries.find { brandedColorsMap ->
                brandedColorsMap.brandedColor == brandedColor
            }
        }
    }
}
