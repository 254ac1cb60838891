/*
 * Describes styled runs of text and turns them into Compose annotated spans. Each segment uses its
 * font ramp to look up colour, size and weight, and bold and underline attributes override the
 * defaults. The companion splits a string around every occurrence of a substring so the matches
 * can get a different style from the surrounding text.
 */
package com.brivitra.patientengagement.core.compose

import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.MyChartTextView

/**
 * One run of text with a font ramp, optional bold/underline attributes and an optional colour that
 * replaces the ramp's colour.
 */
@Suppress("UndocumentedPublicClass", "UndocumentedPublicFunction")
data class MyChartTextSegment(
    val text: String,
    val fontRamp: FontRamp,
    val attributes: List<MyChartTextSegmentAttribute> = listOf(),
    @ColorInt val overrideColor: Int? = null,
) {
    companion object {
        /**
         * Wraps each occurrence in a marker and splits on it. For example, "Tap here now" around
         * "here" gives "Tap ", "here", " now", and "here" alone gives "", "here", "".
         */
        private fun String.splitAroundSubstring(substring: String): List<String> {
            return this.replace(substring, "~|~" + substring + "~|~")
                .split("~|~")
        }

        /**
         * Returns segments in text order; empty pieces at the ends still become segments and
         * append nothing.
         */
        fun styleSubstringInText(
            text: String,
            substringToStyle: String,
            textStyle: MyChartTextSegment,
            substringStyle: MyChartTextSegment
        ): List<MyChartTextSegment> {
            return text.splitAroundSubstring(substringToStyle).map {
               if (it.equals(substringToStyle, ignoreCase = true)) {
                   MyChartTextSegment(it, substringStyle.fontRamp, substringStyle.attributes, substringStyle.overrideColor)
               } else {
                   MyChartTextSegment(it, textStyle.fontRamp, textStyle.attributes, textStyle.overrideColor)
               }
            }
        }
    }

    /**
     * Appends this segment's text to the builder inside one span style derived from the font ramp.
     */
    internal fun append(builder: AnnotatedString.Builder) {
        val textStyle = MyChartTextView.getTextStyle(fontRamp)
        val spanStyle = SpanStyle(
            color = Color(overrideColor ?: textStyle.fontColor(false)),
            fontSize = textStyle.fontSize().sp,
            fontWeight = if (attributes.contains(MyChartTextSegmentAttribute.BOLD)) {
                FontWeight.Bold
            } else {
                textStyle.fontWeight().toCompose()
            },
            textDecoration = if (attributes.contains(MyChartTextSegmentAttribute.UNDERLINE)) {
                TextDecoration.Underline
            } else {
                TextDecoration.None
            }
        )

        builder.withStyle(spanStyle) {
            append(text)
        }
    }
}
