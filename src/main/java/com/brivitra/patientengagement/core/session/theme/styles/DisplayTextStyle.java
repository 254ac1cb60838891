/*
 * Defaults the Display ramp to #222222 text at 28 sp, semibold; theme settings may override each.
 */
package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The Display text ramp ("FontDisplay").
 */
public class DisplayTextStyle extends BaseTextStyle {

    public DisplayTextStyle() {
        super("FontDisplay", FontRamp.Display, "#222222", "28.0", "semibold");
    }
}
