package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Locale helpers of the core.
 */
public class LocaleUtil {

    /** Whether the context's layout runs right to left (for its current locale). */
    public static boolean isRightToLeft(@Nullable Context context) {
        return context != null
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
