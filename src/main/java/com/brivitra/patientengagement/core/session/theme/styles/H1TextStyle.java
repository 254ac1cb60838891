package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The H1 text ramp ("FontH1").
 */
public class H1TextStyle extends BaseTextStyle {

    public H1TextStyle() {
        super("FontH1", FontRamp.H1, "#222222", "24.0", "semibold");
    }
}
