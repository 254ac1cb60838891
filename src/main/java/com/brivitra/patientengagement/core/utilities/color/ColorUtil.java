package com.brivitra.patientengagement.core.utilities.color;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Color resource and CSS color helpers.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /** The color resource's value, or null if it cannot be loaded. */
    @Nullable
    public static Integer getColorOrNull(Context context, @ColorRes int colorRes) {
        try {
            return ContextCompat.getColor(context, colorRes);
        } catch (Exception e) {
            return null;
        }
    }

    /** The color resource's value, or opaque black if it cannot be loaded. */
    public static int getColorOrBlack(Context context, @ColorRes int colorRes) {
        Integer color = getColorOrNull(context, colorRes);
        return color != null ? color : Color.BLACK;
    }

    /**
     * Parses a CSS color: "rgba(r, g, b, a)" (alpha 0-1), "rgb(r, g, b)" or a hex "#rrggbb" /
     * "#aarrggbb" / "#rgb". Returns null for anything else.
     */
    @Nullable
    public static Integer parseRGBAString(@Nullable String cssColor) {
        if (cssColor == null) {
            return null;
        }
        String value = cssColor.trim().toLowerCase(Locale.US);
        try {
            if (value.startsWith("rgb")) {
                int open = value.indexOf('('), close = value.lastIndexOf(')');
                if (open < 0 || close < open) {
                    return null;
                }
                String[] parts = value.substring(open + 1, close).split(",");
                if (parts.length < 3) {
                    return null;
                }
                int r = clamp(Math.round(Float.parseFloat(parts[0].trim())));
                int g = clamp(Math.round(Float.parseFloat(parts[1].trim())));
                int b = clamp(Math.round(Float.parseFloat(parts[2].trim())));
                int a = 255;
                if (parts.length > 3) {
                    a = clamp(Math.round(Float.parseFloat(parts[3].trim()) * 255));
                }
                return Color.argb(a, r, g, b);
            }
            if (value.startsWith("#") && value.length() == 4) {
                char r = value.charAt(1), g = value.charAt(2), b = value.charAt(3);
                value = "#" + r + r + g + g + b + b;
            }
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
