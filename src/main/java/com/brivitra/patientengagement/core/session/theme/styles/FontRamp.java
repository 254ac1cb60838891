package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The text ramps of the portal's type scale, from the largest display text down to subtle text.
 */
public enum FontRamp {
    Display,
    H1,
    H2,
    H3,
    H4,
    Body,
    Subtle,
    Link
}
