/*
 * Immutable value that ColorConverter produces from an sRGB int and reads when converting back, by
 * either its HUSL or HUSLp rule.
 */
package com.brivitra.patientengagement.core.utilities.color;

/**
 * A color in HUSL (HSLuv) space: hue 0-360, saturation 0-100, lightness 0-100.
 */
public class HuslColor {

    private final double hue;
    private final double saturation;
    private final double lightness;

    /**
     * Ranges are not checked; values are stored as given.
     */
    public HuslColor(double hue, double saturation, double lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    public double getHue() {
        return hue;
    }

    public double getSaturation() {
        return saturation;
    }

    public double getLightness() {
        return lightness;
    }
}
