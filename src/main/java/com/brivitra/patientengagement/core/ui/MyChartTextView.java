/*
 * Styles a text view with the theme's text style for its font ramp, with overrides applied through
 * ThemeStyles: text color, size in sp and bold or normal weight. The style is applied in the
 * constructor with the Body ramp and again each time setFontRamp runs. Nothing here reapplies it
 * when the theme changes, so a view keeps the look it had at its last setFontRamp call.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brivitra.patientengagement.core.session.theme.styles.FontRamp;
import com.brivitra.patientengagement.core.session.theme.styles.ITextStyle;

/**
 * A text view drawn in one of the theme's text ramps (color, size and weight).
 */
public class MyChartTextView extends AppCompatTextView {

    private FontRamp fontRamp = FontRamp.Body;

    public MyChartTextView(@NonNull Context context) {
        this(context, null);
    }

    public MyChartTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    /** The current theme's style for the ramp, with site-wide overrides applied. */
    @NonNull
    public static ITextStyle getTextStyle(@NonNull FontRamp fontRamp) {
        return ThemeStyles.INSTANCE.textStyle(fontRamp);
    }

    public FontRamp getFontRamp() {
        return fontRamp;
    }

    public void setFontRamp(@NonNull FontRamp fontRamp) {
        this.fontRamp = fontRamp;
        applyStyle();
    }

    private void applyStyle() {
        ITextStyle style = getTextStyle(fontRamp);
        setTextColor(style.fontColor(false));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize());
        // Only a weight that maps to Typeface.BOLD gives bold; any other mapped style, italic or
        // bold-italic included, is drawn normal. The current typeface family is kept either way.
        setTypeface(getTypeface(), style.fontWeight().toTypefaceStyle() == Typeface.BOLD ? Typeface.BOLD : Typeface.NORMAL);
    }
}
