/*
 * Registers the three font attributes with per-ramp defaults and exposes them as typed values;
 * subclasses only choose the style name, ramp and default strings.
 */
package com.brivitra.patientengagement.core.session.theme.styles;

import android.graphics.Color;

import androidx.annotation.NonNull;

/**
 * A text ramp's color, size and weight ("FontColor", "FontSize", "FontWeight").
 */
public abstract class BaseTextStyle extends BaseStyle implements ITextStyle {

    public static final String FONT_COLOR = "FontColor";
    public static final String FONT_SIZE = "FontSize";
    public static final String FONT_WEIGHT = "FontWeight";

    private final FontRamp fontRamp;

    protected BaseTextStyle(@NonNull String name, @NonNull FontRamp fontRamp, @NonNull String color, @NonNull String size,
                            @NonNull String weight) {
        super(name);
        this.fontRamp = fontRamp;
        addAttribute(FONT_COLOR, color);
        addAttribute(FONT_SIZE, size);
        addAttribute(FONT_WEIGHT, weight);
    }

    @Override
    public FontRamp fontRamp() {
        return fontRamp;
    }

    @Override
    public int fontColor(boolean onBrandedBackground) {
        // Text on a branded background is always white, ignoring any FontColor override;
        // LinkTextStyle overrides this method to keep its own color.
        if (onBrandedBackground) {
            return Color.WHITE;
        }
        Integer color = colorValue(FONT_COLOR);
        return color != null ? color : Color.BLACK;
    }

    @Override
    public float fontSize() {
        return floatValue(FONT_SIZE);
    }

    @Override
    public FontWeightType fontWeight() {
        // An unknown weight name reads as regular, e.g. "Heavy" gives REGULAR, while " Bold "
        // gives BOLD because the lookup trims and ignores case.
        return FontWeightType.fromSettingName(getAttributeValue(FONT_WEIGHT));
    }
}
