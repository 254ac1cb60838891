package com.brivitra.patientengagement.core.ui.buttons;

/**
 * The meaning a {@link CoreButton}'s color carries.
 */
public enum ButtonTone {
    NEUTRAL,
    POSITIVE,
    NEGATIVE
}
