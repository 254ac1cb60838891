package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * A card that reacts to taps or shows a selection ("InteractiveCardView").
 */
public class InteractiveCardStyle extends BaseCardStyle {

    public InteractiveCardStyle() {
        super("InteractiveCardView", "#8c8c8c", "8.0", "#59000000", "#ffffff", 4f);
    }
}
