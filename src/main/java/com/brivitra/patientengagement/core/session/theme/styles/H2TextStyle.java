package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The H2 text ramp ("FontH2").
 */
public class H2TextStyle extends BaseTextStyle {

    public H2TextStyle() {
        super("FontH2", FontRamp.H2, "#222222", "20.0", "semibold");
    }
}
