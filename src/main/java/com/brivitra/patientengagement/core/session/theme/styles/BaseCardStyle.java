/*
 * Registers the four card attributes as overridable defaults in BaseStyle and turns their current
 * string values into colors and a corner radius. Elevation is fixed by each subclass and cannot be
 * changed by theme settings, since it is not registered as an attribute.
 */
package com.brivitra.patientengagement.core.session.theme.styles;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A card's look ("BorderColor", "BorderRadius", "DropShadowColor", "FillColor").
 */
public abstract class BaseCardStyle extends BaseStyle implements ICardStyle {

    public static final String BORDER_COLOR = "BorderColor";
    public static final String BORDER_RADIUS = "BorderRadius";
    public static final String DROP_SHADOW_COLOR = "DropShadowColor";
    public static final String FILL_COLOR = "FillColor";

    private final float elevation;

    protected BaseCardStyle(@NonNull String name, @NonNull String borderColor, @NonNull String radius,
                            @NonNull String shadowColor, @NonNull String fillColor, float elevation) {
        super(name);
        this.elevation = elevation;
        addAttribute(BORDER_COLOR, borderColor);
        addAttribute(BORDER_RADIUS, radius);
        addAttribute(DROP_SHADOW_COLOR, shadowColor);
        addAttribute(FILL_COLOR, fillColor);
    }

    @Nullable
    @Override
    public Integer borderColor() {
        return colorValue(BORDER_COLOR);
    }

    @Override
    public float cornerRadius() {
        // Parsed from the current BorderRadius string, falling back to the default when the
        // override cannot be parsed, e.g. "8.0" gives 8f.
        return floatValue(BORDER_RADIUS);
    }

    @Override
    public int fillColor() {
        Integer color = colorValue(FILL_COLOR);
        // A blank fill yields null from colorValue, so white is used here, while border and shadow
        // instead stay null.
        return color != null ? color : Color.WHITE;
    }

    @Nullable
    @Override
    public Integer dropShadow() {
        return colorValue(DROP_SHADOW_COLOR);
    }

    @Override
    public float elevation() {
        return elevation;
    }
}
