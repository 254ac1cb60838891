package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The look of one text ramp.
 */
public interface ITextStyle {

    FontRamp fontRamp();

    /**
     * @param onBrandedBackground true for text drawn on the branded header or bar, which is light
     * @return the ARGB text color
     */
    int fontColor(boolean onBrandedBackground);

    /** Size in sp. */
    float fontSize();

    FontWeightType fontWeight();
}
