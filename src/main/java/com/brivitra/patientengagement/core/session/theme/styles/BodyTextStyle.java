package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The Body text ramp ("FontBody").
 */
public class BodyTextStyle extends BaseTextStyle {

    public BodyTextStyle() {
        super("FontBody", FontRamp.Body, "#222222", "16.0", "regular");
    }
}
