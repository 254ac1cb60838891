/*
 * Describes an organisation's visual theme. getBrandedColor(Context, BrandedColor) is the only
 * member without a default, so a theme that only supplies colors still works. The Compose overload
 * converts that ARGB int into a Color using the composition's context. The remaining members
 * default to plain card and text styles, no background image and no branding images, with image
 * loads reporting failure.
 */
package com.brivitra.patientengagement.core.session

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.brivitra.patientengagement.core.images.ImageLoader
import com.brivitra.patientengagement.core.session.theme.styles.BodyTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.DisplayTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.H1TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H2TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H3TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H4TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.ICardStyle
import com.brivitra.patientengagement.core.session.theme.styles.ITextStyle
import com.brivitra.patientengagement.core.session.theme.styles.InteractiveCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.LinkTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.RegularCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.SubtleTextStyle

/**
 * An organization's look: its branded colors, card and text styles and branding images.
 */
interface IPETheme {

    /** The colors a theme brands. */
    enum class BrandedColor {
        /**
         * Identifies a color the theme does not recognise; how it resolves is left to each
         * implementation.
         */
        UNKNOWN,
        TINT_COLOR,
        BACKGROUND_COLOR,
        BAR_TINT_COLOR,
        BAR_TEXT_COLOR,
        BAR_BUTTON_COLOR,
        STATUS_BAR_TINT_COLOR,
        HEADER_BACKGROUND_COLOR,
        LEGACY_HEADER_BACKGROUND_COLOR,
        HEADER_TEXT_COLOR,
        LINK_COLOR,
        TAB_BAR_SELECTED_ITEM_COLOR,
        UNREAD_INDICATOR_COLOR,
        UNREAD_INDICATOR_DOT_COLOR,
        INFORMATIONAL_BACKGROUND_COLOR,
        WARNING_BACKGROUND_COLOR,
        POSITIVE_BACKGROUND_COLOR,
        NEGATIVE_BACKGROUND_COLOR,
        POSITIVE_TEXT_COLOR,
        NEGATIVE_TEXT_COLOR,
        POSITIVE_SEMANTIC_COLOR,
        NEGATIVE_SEMANTIC_COLOR,
        POSITIVE_BUTTON_COLOR,
        POSITIVE_BUTTON_TEXT_COLOR,
        NEGATIVE_BUTTON_COLOR,
        NEGATIVE_BUTTON_TEXT_COLOR,
        NEUTRAL_BUTTON_COLOR,
        NEUTRAL_BUTTON_TEXT_COLOR,
        INCONCLUSIVE_BUTTON_COLOR,
        LOGIN_BUTTON_COLOR,
        LOGIN_BUTTON_TEXT_COLOR,
        SIGNUP_BUTTON_COLOR,
        SIGNUP_BUTTON_TEXT_COLOR,
        /**
         * The person colors come in seven numbered slots, followed by seven numbered text-color
         * slots.
         */
        PERSON_COLOR_1,
        PERSON_COLOR_2,
        PERSON_COLOR_3,
        PERSON_COLOR_4,
        PERSON_COLOR_5,
        PERSON_COLOR_6,
        PERSON_COLOR_7,
        PERSON_TEXT_COLOR_1,
        PERSON_TEXT_COLOR_2,
        PERSON_TEXT_COLOR_3,
        PERSON_TEXT_COLOR_4,
        PERSON_TEXT_COLOR_5,
        PERSON_TEXT_COLOR_6,
        PERSON_TEXT_COLOR_7,
    }

    /** The ARGB value of the branded color. */
    fun getBrandedColor(appContext: Context, brandedColor: BrandedColor): Int

    /** The branded color for Compose, resolved with the composition's context. */
    @Composable
    fun getBrandedColor(brandedColor: BrandedColor): Color =
        Color(getBrandedColor(LocalContext.current, brandedColor))

    /**
     * The default theme has no background image.
     */
    fun getBackgroundImageUrl(): String? = null

    /**
     * Each call builds a new style object instead of reusing a shared one.
     */
    fun getCardStyle(): ICardStyle = RegularCardStyle()

    fun getInteractiveCardStyle(): ICardStyle = InteractiveCardStyle()

    /**
     * The when expression covers every FontRamp value, so adding a ramp value stops compilation
     * until it is handled here. Link is the only style built with an argument, and it is given
     * null.
     */
    fun getTextStyle(fontRamp: FontRamp): ITextStyle = when (fontRamp) {
        FontRamp.Display -> DisplayTextStyle()
        FontRamp.H1 -> H1TextStyle()
        FontRamp.H2 -> H2TextStyle()
        FontRamp.H3 -> H3TextStyle()
        FontRamp.H4 -> H4TextStyle()
        FontRamp.Body -> BodyTextStyle()
        FontRamp.Subtle -> SubtleTextStyle()
        FontRamp.Link -> LinkTextStyle(null)
    }

    /** Loads a branding image by key; a theme without images reports failure. */
    fun getImageForKey(imageKey: String, callback: ImageLoader.ILoadingListener) {
        // The default implementation calls onFailure synchronously on the caller's thread, without
        // any loading.
        callback.onFailure()
    }

    /** A branding image already held locally, or null. */
    fun getImageForKeyFromLocal(imageKey: String): Bitmap? = null

    /**
     * The default theme never turns this off.
     */
    fun shouldTurnOffToDoTheme(context: Context): Boolean = false

    /** Whether the theme's images are present. */
    fun hasValidAssets(): Boolean = true
}
