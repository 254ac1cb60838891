package com.brivitra.patientengagement.core.session.theme.styles;

import androidx.annotation.Nullable;

/**
 * The look of a card: border, corners, fill and shadow.
 */
public interface ICardStyle {

    /** ARGB border color, or null for no border. */
    @Nullable
    Integer borderColor();

    /** Corner radius in dp. */
    float cornerRadius();

    /** ARGB fill color. */
    int fillColor();

    /** ARGB drop shadow color, or null for the default. */
    @Nullable
    Integer dropShadow();

    /** Shadow elevation in dp. */
    float elevation();
}
