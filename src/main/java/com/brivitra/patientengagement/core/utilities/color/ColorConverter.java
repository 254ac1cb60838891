/*
 * Converts an sRGB int to HUSL and back by chaining static steps: gamma decode, matrix to XYZ, XYZ
 * to LUV and LUV to polar LCh, then the reverse chain on the way home. Saturation is chroma as a
 * percentage of the largest in-gamut chroma, found from six boundary lines per lightness. Alpha is
 * dropped, so returned ints are opaque.
 */
package com.brivitra.patientengagement.core.utilities.color;

import android.graphics.Color;

/**
 * Converts between sRGB colors and HUSL (HSLuv) / HUSLp (HPLuv), the perceptually uniform
 * hue-saturation-lightness spaces built on CIE LUV.
 */
public final class ColorConverter {

    /**
     * Rows map XYZ to linear sRGB in xyzToRgb, and getBounds reads each row to find where that
     * channel reaches 0 or 1.
     */
    private static final double[][] M = {
            {3.240969941904521, -1.537383177570093, -0.498610760293},
            {-0.96924363628087, 1.87596750150772, 0.041555057407175},
            {0.055630079696993, -0.20397695888897, 1.056971514242878},
    };
    private static final double[][] M_INV = {
            {0.41239079926595, 0.35758433938387, 0.18048078840183},
            {0.21263900587151, 0.71516867876775, 0.072192315360733},
            {0.019330818715591, 0.11919477979462, 0.95053215224966},
    };
    private static final double REF_U = 0.19783000664283;
    private static final double REF_V = 0.46831999493879;
    private static final double KAPPA = 903.2962962;
    private static final double EPSILON = 0.0088564516;

    private ColorConverter() {
    }

    public static HuslColor convertColorToHUSLColor(int color) {
        double[] lch = luvToLch(xyzToLuv(rgbToXyz(color)));
        double l = lch[0], c = lch[1], h = lch[2];
        // Near white or black the max chroma shrinks toward zero, so saturation is pinned to 0 and
        // lightness to 100 or 0 instead of dividing by it.
        if (l > 99.9999999) {
            return new HuslColor(h, 0, 100);
        }
        if (l < 0.00000001) {
            return new HuslColor(h, 0, 0);
        }
        return new HuslColor(h, c / maxChromaForLH(l, h) * 100, l);
    }

    public static int convertHUSLColorToColor(HuslColor husl) {
        double l = husl.getLightness(), h = husl.getHue();
        // This is the inverse of the saturation step: saturation 50 where the max chroma is 80
        // gives chroma 40.
        double c = (l > 99.9999999 || l < 0.00000001) ? 0 : maxChromaForLH(l, h) / 100 * husl.getSaturation();
        return xyzToRgb(luvToXyz(lchToLuv(new double[]{l, c, h})));
    }

    public static int convertHUSLpColorToColor(HuslColor huslp) {
        double l = huslp.getLightness(), h = huslp.getHue();
        // Uses the chroma reachable at every hue for this lightness, so equal saturation looks
        // equally vivid across hues.
        double c = (l > 99.9999999 || l < 0.00000001) ? 0 : maxSafeChromaForL(l) / 100 * huslp.getSaturation();
        return xyzToRgb(luvToXyz(lchToLuv(new double[]{l, c, h})));
    }

    private static double[][] getBounds(double l) {
        double[][] result = new double[6][2];
        double sub1 = Math.pow(l + 16, 3) / 1560896;
        // sub1 equals ((l + 16) / 116)^3, since 116^3 is 1560896, which is the same Y that
        // luvToXyz derives; dark lightness takes the linear l / KAPPA branch.
        double sub2 = sub1 > EPSILON ? sub1 : l / KAPPA;
        for (int c = 0; c < 3; c++) {
            double m1 = M[c][0], m2 = M[c][1], m3 = M[c][2];
            for (int t = 0; t < 2; t++) {
                double top1 = (284517 * m1 - 94839 * m3) * sub2;
                double top2 = (838422 * m3 + 769860 * m2 + 731718 * m1) * l * sub2 - 769860 * t * l;
                double bottom = (632260 * m3 - 126452 * m2) * sub2 + 126452 * t;
                // Each entry is a line {slope, intercept} in the u-v plane where channel c reaches
                // t (0 or 1), two per channel for six in all.
                result[c * 2 + t] = new double[]{top1 / bottom, top2 / bottom};
            }
        }
        return result;
    }

    private static double maxChromaForLH(double l, double h) {
        double hrad = h / 360 * Math.PI * 2;
        double min = Double.MAX_VALUE;
        for (double[] line : getBounds(l)) {
            // Gives the distance along the hue ray to the line, from r sin h = slope r cos h +
            // intercept. A negative length means the ray points away, so it is skipped, and if no
            // line qualifies, Double.MAX_VALUE comes back.
            double length = line[1] / (Math.sin(hrad) - line[0] * Math.cos(hrad));
            if (length >= 0) {
                min = Math.min(min, length);
            }
        }
        return min;
    }

    private static double maxSafeChromaForL(double l) {
        double min = Double.MAX_VALUE;
        for (double[] line : getBounds(l)) {
            // Takes the perpendicular distance from the origin to each line; the smallest is the
            // radius of the largest circle inside every boundary.
            min = Math.min(min, Math.abs(line[1]) / Math.sqrt(line[0] * line[0] + 1));
        }
        return min;
    }

    private static double toLinear(double c) {
        // This is the sRGB decoding curve: 0.5 becomes about 0.214, while values at or below
        // 0.04045 use the straight segment.
        return c > 0.04045 ? Math.pow((c + 0.055) / 1.055, 2.4) : c / 12.92;
    }

    private static double fromLinear(double c) {
        return c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
    }

    private static double[] rgbToXyz(int color) {
        double r = toLinear(Color.red(color) / 255.0);
        double g = toLinear(Color.green(color) / 255.0);
        double b = toLinear(Color.blue(color) / 255.0);
        double[] xyz = new double[3];
        for (int i = 0; i < 3; i++) {
            xyz[i] = M_INV[i][0] * r + M_INV[i][1] * g + M_INV[i][2] * b;
        }
        return xyz;
    }

    private static int xyzToRgb(double[] xyz) {
        int[] rgb = new int[3];
        for (int i = 0; i < 3; i++) {
            double v = fromLinear(M[i][0] * xyz[0] + M[i][1] * xyz[1] + M[i][2] * xyz[2]);
            // Out-of-gamut channels are clipped to 0-1 before scaling, so 1.02 gives 255 and -0.01
            // gives 0.
            rgb[i] = (int) Math.round(Math.max(0, Math.min(1, v)) * 255);
        }
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    private static double[] xyzToLuv(double[] xyz) {
        double x = xyz[0], y = xyz[1], z = xyz[2];
        double divider = x + 15 * y + 3 * z;
        double l = y <= EPSILON ? y * KAPPA : 116 * Math.cbrt(y) - 16;
        // Black yields divider 0, and returning zeros avoids dividing by it.
        if (l == 0 || divider == 0) {
            return new double[]{0, 0, 0};
        }
        double varU = 4 * x / divider;
        double varV = 9 * y / divider;
        return new double[]{l, 13 * l * (varU - REF_U), 13 * l * (varV - REF_V)};
    }

    private static double[] luvToXyz(double[] luv) {
        double l = luv[0], u = luv[1], v = luv[2];
        if (l == 0) {
            return new double[]{0, 0, 0};
        }
        double varU = u / (13 * l) + REF_U;
        double varV = v / (13 * l) + REF_V;
        double y = l <= 8 ? l / KAPPA : Math.pow((l + 16) / 116, 3);
        double x = -(9 * y * varU) / ((varU - 4) * varV - varU * varV);
        double z = (9 * y - 15 * varV * y - varV * x) / (3 * varV);
        return new double[]{x, y, z};
    }

    private static double[] luvToLch(double[] luv) {
        double c = Math.sqrt(luv[1] * luv[1] + luv[2] * luv[2]);
        double h = 0;
        // Hue stays 0 for near-gray colors, where atan2 has no meaningful angle. Negative angles
        // wrap, so -90 becomes 270.
        if (c >= 0.00000001) {
            h = Math.toDegrees(Math.atan2(luv[2], luv[1]));
            if (h < 0) {
                h += 360;
            }
        }
        return new double[]{luv[0], c, h};
    }

    private static double[] lchToLuv(double[] lch) {
        double hrad = Math.toRadians(lch[2]);
        return new double[]{lch[0], Math.cos(hrad) * lch[1], Math.sin(hrad) * lch[1]};
    }
}
