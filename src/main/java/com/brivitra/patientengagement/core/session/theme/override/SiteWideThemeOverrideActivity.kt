/*
 * Provides a screen for editing site-wide theme overrides. Each listed style's attributes appear
 * as text fields, and every edit changes the in-memory ThemeSettings, serializes the whole object
 * with Gson and hands the JSON to the application component API. On creation the activity loads
 * the override JSON, or builds defaults from the style list when none is returned or reading it
 * throws. The preset button applies fixed values through the same update path, then finishes and
 * relaunches the activity so the new instance reads the overrides again. The composables only read
 * settings and report edits through callbacks, while the activity holds the state.
 */
package com.brivitra.patientengagement.core.session.theme.override

import android.content.Intent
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.compose.MyChartTextField
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.session.theme.models.ThemeSettings
import com.brivitra.patientengagement.core.session.theme.models.ThemeStyle
import com.brivitra.patientengagement.core.session.theme.models.ThemeStyleAttribute
import com.brivitra.patientengagement.core.session.theme.styles.BodyTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.DisplayTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.H1TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H2TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H3TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H4TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.IBaseStyle
import com.brivitra.patientengagement.core.session.theme.styles.InteractiveCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.LinkTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.RegularCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.SubtleTextStyle
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.utilities.GsonUtil

class SiteWideThemeOverrideActivity : CoreActivity() {

    /**
     * Assigned in onCreate before setContent. updateSetting and the composed view both use this
     * same object, so no update may run before onCreate.
     */
    private lateinit var themeSettings: ThemeSettings

    /**
     * Applies a fixed preset of 32 values through updateSetting, one call per value. Each call
     * serializes and sends the entire settings object. A style name or key missing from
     * themeSettings is skipped silently, because updateSetting only uses safe calls.
     */
    private fun configureUglySweater() {
        // CardView
        updateSetting("CardView", "BorderColor", "#872AD1")
        updateSetting("CardView", "BorderRadius", "50.0")
        updateSetting("CardView", "DropShadowColor", "#b0f272")
        updateSetting("CardView", "FillColor", "#72f2ee")

        updateSetting("InteractiveCardView", "BorderColor", "#ee9c1f")
        updateSetting("InteractiveCardView", "BorderRadius", "65.0")
        updateSetting("InteractiveCardView", "DropShadowColor", "#079331")
        updateSetting("InteractiveCardView", "FillColor", "#c8d3d6")

        // Display Text
        updateSetting("FontDisplay", "FontColor", "#df18d9")
        updateSetting("FontDisplay", "FontSize", "9.0")
        updateSetting("FontDisplay", "FontWeight", "semibold")

        // Header 1
        updateSetting("FontH1", "FontColor", "#21c1b5")
        updateSetting("FontH1", "FontSize", "13.5")
        updateSetting("FontH1", "FontWeight", "regular")

        // Header 2
        updateSetting("FontH2", "FontColor", "#c99df2")
        updateSetting("FontH2", "FontSize", "30.0")
        updateSetting("FontH2", "FontWeight", "regular")

        // Header 3
        updateSetting("FontH3", "FontColor", "#bb9404")
        updateSetting("FontH3", "FontSize", "12.0")
        updateSetting("FontH3", "FontWeight", "regular")

        // Header 4
        updateSetting("FontH4", "FontColor", "#dcdf18")
        updateSetting("FontH4", "FontSize", "18.0")
        updateSetting("FontH4", "FontWeight", "semibold")

        // Body Text
        updateSetting("FontBody", "FontColor", "#f70606")
        updateSetting("FontBody", "FontSize", "8.0")
        updateSetting("FontBody", "FontWeight", "regular")

        // Subtle Text
        updateSetting("FontSubtle", "FontColor", "#fad7a0")
        updateSetting("FontSubtle", "FontSize", "6")
        updateSetting("FontSubtle", "FontWeight", "regular")

        // Link Text
        updateSetting("FontLink", "FontColor", "#a2364a")
        updateSetting("FontLink", "FontSize", "38.0")
        updateSetting("FontLink", "FontWeight", "regular")

        // Finish current activity and start a new one
        finish()
        // Ends this instance and launches a fresh one. Its onCreate reads overrideThemeSettings
        // again, so the text fields start from the values just sent.
        startActivity(Intent(this, SiteWideThemeOverrideActivity::class.java))

    }

    /**
     * Finds the first style whose name matches and, within it, the first attribute whose key
     * matches, then overwrites its value. If either is absent, nothing changes, but the unchanged
     * settings are still serialized and sent. For example, ("FontH1", "FontSize", "13.5") edits
     * that one attribute and pushes JSON for every style. If no application component is
     * registered, the call is skipped, and the change stays only in memory.
     */
    private fun updateSetting(styleName: String, valueKey: String, newValue: String) {
        // Update the VALUE of the attribute with the provided KEY for the style with the given name
        val style = themeSettings.getStyles().firstOrNull { it.getName() == styleName }
        val attribute = style?.getAttributes()?.firstOrNull { it.getKey() == valueKey }
        attribute?.setValue(newValue)

        // Serialize the updated themeSettings using Gson
        val gson = GsonUtil.getGson()
        // The full object is serialized rather than only the changed attribute, so every send
        // carries every style's current values.
        val updatedThemeSettingsJson = gson.toJson(themeSettings)

        // Call setSiteWideThemeOverrides with the updated JSON string
        ComponentAPIProvider.componentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
            ?.setSiteWideThemeOverrides(updatedThemeSettingsJson)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded before setContent because both the view and the update callback read this field.
        themeSettings = overrideThemeSettings

        setContent {
            SiteWideOverrideView(
                customizeThemeStyles,
                themeSettings,
                { style: String, valueKey: String, newValue: String ->
                    updateSetting(style, valueKey, newValue)
                }, {
                    configureUglySweater() // Call configureUglySweater

                }
            )
        }
    }

    companion object {
        /**
         * List order sets the order of sections on screen and the order of styles in default
         * settings. Both the activity and the preview share this single list.
         */
        internal val customizeThemeStyles: List<IBaseStyle> = listOf(
            RegularCardStyle(),
            InteractiveCardStyle(),
            DisplayTextStyle(),
            H1TextStyle(),
            H2TextStyle(),
            H3TextStyle(),
            H4TextStyle(),
            BodyTextStyle(),
            SubtleTextStyle(),
            LinkTextStyle(null)
        )

        /**
         * Builds one ThemeStyle per entry, named by getThemeStyleName. Each ThemeStyle gets one
         * attribute per name from getAttributeNames, valued by the style's getAttributeValue. With
         * the ten entries of customizeThemeStyles, the result holds ten styles in that order.
         */
        internal fun createDefaultThemeSettings(themeStyles: List<IBaseStyle>): ThemeSettings {
            return ThemeSettings().apply {
                setStyles(themeStyles.map { style ->
                    ThemeStyle().apply {
                        setName(style.getThemeStyleName())
                        setAttributes(style.getAttributeNames().map { attributeName ->
                            ThemeStyleAttribute().apply {
                                setKey(attributeName)
                                setValue(style.getAttributeValue(attributeName))
                            }
                        })
                    }
                })
            }
        }

        /**
         * Recomputed on every access, so each read queries the application component and parses
         * the JSON again; nothing is cached.
         */
        internal val overrideThemeSettings: ThemeSettings
            get() {
                try {
                    val overrideString = ComponentAPIProvider.componentAPIProvider
                        .get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
                        ?.getSiteWideThemeOverrides()
                    // A null string (no component or no stored value) and a blank string both fall
                    // back to defaults.
                    return if (overrideString != null && overrideString.isNotBlank()) {
                        val gson = GsonUtil.getGson()
                        gson.fromJson(overrideString, ThemeSettings::class.java)
                    } else {
                        // If the string is null or blank, create default ThemeSettings
                        createDefaultThemeSettings(customizeThemeStyles)
                    }
                } catch (e: Exception) {
                    // Any exception while fetching or parsing, such as malformed JSON, also yields
                    // defaults instead of failing the screen.
                    return createDefaultThemeSettings(customizeThemeStyles)
                }
            }

        /**
         * Reports false when the application component is not registered, as well as when it says
         * overrides are disabled.
         */
        internal val isUsingOverrideThemeSettings: Boolean
            get() {
                return ComponentAPIProvider.componentAPIProvider
                    .get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
                    ?.isSiteWideThemeOverridesEnabled() ?: false
            }
    }
}

/**
 * Renders the view with default settings and callbacks that do nothing, so neither edits nor the
 * preset button have any effect here.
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

/**
 * Lays out a vertically scrolling column: the preset button at the top, then one section per
 * style. The view keeps no state of its own; it passes the settings object and the callbacks down
 * unchanged.
 */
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

        // Hosts the view-based CoreButton inside Compose. The factory runs only when the view is
        // first created, so the click listener keeps the configureUglySweater lambda from that
        // first composition.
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

/**
 * Shows a style's name as a heading and one text field per attribute name the style reports. Each
 * field's starting text is looked up in themeSettings by matching the style name, and it is empty
 * when that style or attribute is missing.
 */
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
        // Returns from the whole function, so a null style leaves only an empty padded column.
        themeStyle ?: return

        MyChartText(
            themeStyle.getThemeStyleName(),
            Modifier.padding(vertical = 8.dp),
            FontRamp.H3

        )

        themeStyle.getAttributeNames().forEach { attributeName ->
            val value: String =
                themeSettings.styles.find { style -> style.name == themeStyle.getThemeStyleName() }
                    ?.getAttributeValue(attributeName) ?: ""

            // Every text change reports the field's full text with the style name and attribute
            // name. In the activity, this means one serialization and API call per change. The
            // hint joins the style name and the attribute name with a space.
            MyChartTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        end = 0.dp,
                        top = 8.dp,
                        bottom = 0.dp,
                    ),
                hint = "${themeStyle.getThemeStyleName()} $attributeName",
                startingValue = value,
                onTextChangedCallback = {
                    onUpdateSetting(themeStyle.getThemeStyleName(),
                        attributeName,
                        it)
                },
            )
        }
    }
}
