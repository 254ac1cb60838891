/*
 * Defaults the Subtle ramp to mid-grey #6b6b6b text at 14 sp, regular weight.
 */
package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The Subtle text ramp ("FontSubtle").
 */
public class SubtleTextStyle extends BaseTextStyle {

    public SubtleTextStyle() {
        super("FontSubtle", FontRamp.Subtle, "#6b6b6b", "14.0", "regular");
    }
}
