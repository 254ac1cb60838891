package com.brivitra.patientengagement.core.session.theme.styles;

import android.graphics.Color;

import androidx.annotation.Nullable;

/**
 * The link text ramp ("FontLink"). A branded link color, when given, replaces the default color.
 */
public class LinkTextStyle extends BaseTextStyle {

    public LinkTextStyle(@Nullable Integer brandedLinkColor) {
        super("FontLink", FontRamp.Link,
                brandedLinkColor != null ? String.format("#%08X", brandedLinkColor) : "#00a1db", "16.0", "regular");
    }

    @Override
    public int fontColor(boolean onBrandedBackground) {
        // Links keep their own color on branded backgrounds too.
        Integer color = colorValue(FONT_COLOR);
        return color != null ? color : Color.BLUE;
    }
}
