package com.brivitra.patientengagement.core.session.theme.override

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.MyChartTextField
import com.brivitra.patientengagement.core.session.theme.models.ThemeSettings
import com.brivitra.patientengagement.core.session.theme.models.ThemeStyle
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.IBaseStyle
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton

/**
 * Displays a list of editable fields that map a portion (or all) of the site wide styles.
 */
internal class SiteWideThemeOverrideActivity : CoreCloseableComposeActivity() {

    val themeSettingsLiveData = SettableLiveData<ThemeSettings>()

    fun onThemeChanged(themeSettings: ThemeSettings?) {
        // A null theme is ignored, so the theme already shown stays in place.
        if (themeSettings == null) return
        themeSettingsLiveData.value = themeSettings
    }

    fun onUpdateThemeColor(styleName: String, attributeName: String, hexValue: String) {
        // If no settings are held yet, the edit is dropped rather than applied to a default.
        val themeSettings = themeSettingsLiveData.value ?: return
        val sanitizedValue = when {
            // A missing leading "#" is added, so "C2000D" becomes "#C2000D" while "#C2000D" is
            // kept as is. An empty value becomes "#".
            hexValue.startsWith("#").not() -> "#$hexValue"
            else -> hexValue
        }

        val updatedThemeSettings = ThemeSettings.updateAttribute<String, ThemeSettings>(
            themeSettings,
            sanitizedValue,
            attributeName,
            attributeName
        )
        themeSettingsLiveData.setLiveDataValue(updatedThemeSettings, true)
    }


    /**
     * Replaces the whole theme with a fixed set of seven styles, each with a background and a
     * foreground color.
     */
    private fun configureUglySweaterTheme() {
        val uglySweaterThemeSettings = ThemeSettings(
            listOf(
                ThemeStyle("card", listOf(StyleAttribute("background-color", "#C7FFC5"), StyleAttribute("foreground-color", "#00081F"))),
                ThemeStyle("header", listOf(StyleAttribute("background-color", "#C2000D"), StyleAttribute("foreground-color", "#FFF6D8"))),
                ThemeStyle("primary-button", listOf(StyleAttribute("background-color", "#5189FF"), StyleAttribute("foreground-color", "#CDEAEA"))),
                ThemeStyle("secondary-button", listOf(StyleAttribute("background-color", "#CD313A"), StyleAttribute("foreground-color", "#00081F"))),
                ThemeStyle("global-background", listOf(StyleAttribute("background-color", "#FCFFD0"), StyleAttribute("foreground-color", "#50319E"))),
                ThemeStyle("information", listOf(StyleAttribute("background-color", "#FFB6FE"), StyleAttribute("foreground-color", "#9B9EAC"))),
                ThemeStyle("alert", listOf(StyleAttribute("background-color", "#FCFFD0"), StyleAttribute("foreground-color", "#b8b41d"))),
            )
        )

        // Goes through onThemeChanged so the preset reaches the view the same way as any other
        // theme.
        onThemeChanged(uglySweaterThemeSettings)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            // The defaults built from customizeThemeStyles are shown only until the live data
            // emits its first value.
            val themeSettings by themeSettingsLiveData.observeAsState(createDefaultThemeSettings(customizeThemeStyles))

            SiteWideOverrideView(
                customizeThemeStyles,
                themeSettings,
                { themeStyleName, attributeName, value ->
                    onUpdateThemeColor(themeStyleName, attributeName, value)
                },
                {
                    // This only applies the preset. Individual edits go through the callback
                    // above.
                    configureUglySweaterTheme()
                },
            )
        }
    }

    /**
     * {@inheritDoc}
     */
    @Suppress("CyclomaticComplexMethod")
    override fun setScreenOverrides() {
        // The base overrides run first, so the values below replace them.
        super.setScreenOverrides()
        this.branding = BrandingDisplayType.BRANDING_IDENTITY
        this.title = getString(Res.string.wp_debug)
        this.padding = MyChartPadding.NONE

        // Use header text override for the card header items
        this.headerText = "Themed Item Colors"
    }

    companion object {
        /**
         * This order is the order the styles appear on screen. It also seeds the defaults shown
         * before any theme is set.
         */
        internal val customizeThemeStyles = listOf(
            DefaultStyle.CARD,
            DefaultStyle.INFORMATION,
            DefaultStyle.ALERT,
            DefaultStyle.GLOBAL_BACKGROUND,
            DefaultStyle.HEADER,
            DefaultStyle.PRIMARY_BUTTON,
            DefaultStyle.SECONDARY_BUTTON
        )

        /**
         * Builds one ThemeStyle per entry, in list order, with every attribute set to that style's
         * default value.
         */
        internal fun createDefaultThemeSettings(customThemes: List<IBaseStyle>): ThemeSettings {
            val themeStyles = customThemes.map {
                ThemeStyle(it.getThemeStyleName(), it.getAttributeNames().map { attribute -> StyleAttribute(attribute, it.getAttributeDefaultValue(attribute)) })
            }
            return ThemeSettings(themeStyles)
        }
    }
}

/**
 * A preview with default settings and callbacks that do nothing.
 */
@Composable
private fun PreviewSiteWideOverrideView() {
    SiteWideOverrideView(
        SiteWideThemeOverrideActivity.customizeThemeStyles,
        SiteWideThemeOverrideActivity.createDefaultThemeSettings(SiteWideThemeOverrideActivity.customizeThemeStyles),
        onUpdateSetting = {_, _, _ -> }) {
        // no-op
    }
}

@Composable
fun SiteWideOverrideView(
    themeStyles: List<IBaseStyle>,
    themeSettings: ThemeSettings,
    onUpdateSetting: (styleName: String, attributeName: String, attributeValue: String) -> Unit,
    configureUglySweater: () -> Unit,
) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
    ) {

        // The factory runs once, so the click listener keeps the callback passed in the first
        // composition.
        AndroidView(
            factory = { context ->
                CoreButton(context).apply {
                    type = CoreButton.ButtonType.STANDARD
                    text = "Use Ugly Sweater"
                    priority = ButtonPriority.PRIMARY
                    tone = ButtonTone.POSITIVE
                    setOnClickListener { configureUglySweater() }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
        )

        themeStyles.forEachIndexed { index, it ->
            if (index != 0) {
                Spacer(
                    Modifier
                        .height(1.dp)
                        .background(Color.LightGray)
                        .fillMaxWidth()
                )
            }

            SiteWideStyleView(
                it,
                themeSettings,
                onUpdateSetting,
            )
        }
    }
}

@Composable
fun SiteWideStyleView(
    themeStyle: IBaseStyle?,
    themeSettings: ThemeSettings,
    onUpdateSetting: (styleName: String, attributeName: String, attributeValue: String) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 8.dp,
            )
    ) {
        // Column is inline, so this returns from SiteWideStyleView. A null style leaves just the
        // padded, empty column.
        themeStyle ?: return

        MyChartText(
            themeStyle.getThemeStyleName(),
            Modifier.padding(vertical = 8.dp),
            FontRamp.H3

        )

        // The value falls back to "" when the settings lack this style or this attribute.
        themeStyle.getAttributeNames().forEach { attributeName ->
            val value: String =
                themeSettings.styles.find { style -> style.name == themeStyle.getThemeStyleName() }
                    ?.getAttributeValue(attributeName) ?: ""

            // Each attribute row is labelled with its style name and shows the value stored in the
            // settings.
            MyChartTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        end = 0.dp,
                        top = 8.dp,
                        bottom = 0.dp,
                    ),
                label = themeStyle.getThemeStyleName(),
                text = value,
                isReadOnly = true,
                onValueChange = {
                    onUpdateSetting(themeStyle.getThemeStyleName(),
                        attributeName,
                        it)
                },
            )
        }
    }
}
