package com.brivitra.patientengagement.core.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.layoutId

import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.MyChartTextView

/**
 * Standardized Text Composable for displaying [StringResourceId]s.
 *
 * @param textResId - The text resource ID to display
 * @param modifier - The modifier to apply
 * @param ramp - [FontRamp] to use
 * @param textAlign - The text alignment to use or null if none
 * @param overflow - Whether the text should break lines or be clipped. Default is clipped
 * @param maxLines - The maximum number of lines to display
 */
@Composable
fun MyChartText(
    @StringRes textResId: Int,
    modifier: Modifier = Modifier,
    ramp: FontRamp = FontRamp.Body,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // Both public overloads leave color and fontSize null, so these follow the ramp.
    MyChartCoreText(
        modifier = modifier,
        textRes = textResId,
        ramp = ramp,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}

/**
 * Standardized Text Composable for displaying a String.
 *
 * @param text - The text to display
 * @param textAlign - The text alignment to use or null if none
 * @param overflow - Whether the text should break lines or be clipped. Default is clipped
 * @param maxLines - The maximum number of lines to display
 */
@Composable
fun MyChartText(
    text: String,
    modifier: Modifier = Modifier,
    ramp: FontRamp = FontRamp.Body,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    MyChartCoreText(
        modifier = modifier,
        text = text,
        ramp = ramp,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}

/**
 * Standardized Text Composable for displaying an Activity title.
 * Applies the branded bar text color and start padding to match the expected MyChart typical Activity Title.
 *
 * @param text - The text to display
 * @param theme - The [IPETheme]
 */
@Composable
fun MyChartActivityTitleText(text: String, theme: IPETheme) {
    // The layout id lets a ConstraintLayout parent place this title by that name. The title is
    // always one centered line and ends in an ellipsis when too long.
    MyChartCoreText(
        modifier = Modifier
            .padding(start = 8.dp)
            .layoutId("MyChartActivityTitleText"),
        text = text,
        textAlign = TextAlign.Center,
        color = theme.getBrandedColor(IPETheme.BrandedColor.BAR_TEXT_COLOR),
        fontSize = LocalDensity.current.run { 18.dp.toSp() },
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Composable that represents the core behavior for [MyChartText]
 */
@Composable
private fun MyChartCoreText(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int? = null,
    text: String? = null,
    textSegments: List<MyChartTextSegment>? = null,
    color: Color? = null,
    fontSize: TextUnit? = null,
    ramp: FontRamp = FontRamp.Body,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Exactly one source is used, in this order: text, then textRes, then textSegments. A non-null
    // text means textRes and segments are ignored. If all three are null, the result is an empty
    // string.
    val annotatedString = buildAnnotatedString {
        text?.also {
            append(it)
        } ?: textRes?.also {
            // stringResource is read during composition, so the string follows the current
            // configuration, such as locale.
            append(stringResource(it))
        } ?: textSegments?.forEach { segment ->
            segment.append(this)
        }
    }
    // Color and size come from the ramp's style unless overridden. Font weight always comes from
    // the ramp and has no override.
    Text(
        text = annotatedString,
        modifier = modifier,
        color = color ?: Color(MyChartTextView.getTextStyle(ramp).fontColor(false)),
        fontSize = fontSize ?: MyChartTextView.getTextStyle(ramp).fontSize().sp,
        fontWeight = MyChartTextView.getTextStyle(ramp).fontWeight().toCompose(),
        overflow = overflow,
        textAlign = textAlign,
        maxLines = maxLines,
    )
}

/**
 * Standardized Text Composable for displaying a String
 *
 * @param text - The text to display
 * @param modifier - The modifier to apply
 * @param textAlign - The text alignment to use or null if none
 * @param color - The text color to use
 * @param overflow - Whether the text should break lines or be clipped. Default is clipped
 * @param maxLines - The maximum number of lines to display
 */
@Composable
fun MyChartText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color,
    ramp: FontRamp = FontRamp.Body,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // Color has no default here. Pass it by name after the text, as the preview does, because it
    // follows the defaulted modifier.
    MyChartCoreText(
        modifier = modifier,
        text = text,
        color = color,
        ramp = ramp,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}

/**
 * Standardized Text Composable for displaying [MyChartTextSegment]s
 *
 * @param segments - The [List] of [MyChartTextSegment]s to display
 * @param modifier - The [Modifier] to apply
 * @param textAlign - The text alignment to use or null if none
 * @param overflow - Whether the text should break lines or be clipped. Default is clipped
 * @param maxLines - The maximum number of lines to display
 */
@Composable
fun MyChartText(
    segments: List<MyChartTextSegment>,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // This overload has no ramp parameter, so the base color, size and weight always come from
    // FontRamp.Body. Segments can only style on top of that.
    MyChartCoreText(
        modifier = modifier,
        textSegments = segments,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}

/**
 * Composable Preview of [MyChartText]
 */
@Preview
@Composable
private fun PreviewMyChartText() {
    // The preview shows each overload once: plain text, a resource with a heading ramp, styled
    // segments, a substring link and a color override.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        MyChartText(text = "Hello, World!")
        MyChartText(textResId = R.string.wp_generic_ok, ramp = FontRamp.H1)
        MyChartText(
            segments = listOf(
                MyChartTextSegment("Normal,", FontRamp.Body),
                MyChartTextSegment(" Bold,", FontRamp.Body, listOf(MyChartTextSegmentAttribute.BOLD)),
                MyChartTextSegment(" Underline,", FontRamp.Body, listOf(MyChartTextSegmentAttribute.UNDERLINE)),
                MyChartTextSegment(" Bold & Underline", FontRamp.Body, listOf(MyChartTextSegmentAttribute.BOLD, MyChartTextSegmentAttribute.UNDERLINE)),
            )
        )
        MyChartText(
            segments = MyChartTextSegment.styleSubstringInText(
                "Text with a link",
                "link",
                MyChartTextSegment("", FontRamp.Body),
                MyChartTextSegment("", FontRamp.Link, listOf(MyChartTextSegmentAttribute.UNDERLINE))
            )
        )
        MyChartText("Color override", color = Color.Cyan)
    }
}
