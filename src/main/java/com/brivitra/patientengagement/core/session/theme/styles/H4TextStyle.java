package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The H4 text ramp ("FontH4").
 */
public class H4TextStyle extends BaseTextStyle {

    public H4TextStyle() {
        super("FontH4", FontRamp.H4, "#222222", "16.0", "semibold");
    }
}
