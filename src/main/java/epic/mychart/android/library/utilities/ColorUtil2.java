/*
 * Resolves a color resource id to its ARGB value through ContextCompat, for callers that hold a
 * Context.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Reads color resources for the legacy screens.
 */
public final class ColorUtil2 {

    private ColorUtil2() {
    }

    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
