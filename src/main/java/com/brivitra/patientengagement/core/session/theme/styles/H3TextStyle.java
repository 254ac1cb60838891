package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The H3 text ramp ("FontH3").
 */
public class H3TextStyle extends BaseTextStyle {

    public H3TextStyle() {
        super("FontH3", FontRamp.H3, "#222222", "18.0", "semibold");
    }
}
