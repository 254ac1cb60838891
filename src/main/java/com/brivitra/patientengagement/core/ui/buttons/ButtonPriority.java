package com.brivitra.patientengagement.core.ui.buttons;

/**
 * How prominent a {@link CoreButton} is: filled, outlined or text only.
 */
public enum ButtonPriority {
    PRIMARY,
    SECONDARY,
    TERTIARY
}
