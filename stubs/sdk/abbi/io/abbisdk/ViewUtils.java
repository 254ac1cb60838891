// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the SDK's view helpers. Only the members called: a view's label and screen bounds, whether
// capture is blocked (no activity in front) and whether a bitmap of a given size fits in memory.
package abbi.io.abbisdk;

import android.content.res.Resources;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static String getLabel(View view) {
        if (view == null) return null;
        if (!TextUtils.isEmpty(view.getContentDescription())) return view.getContentDescription().toString();
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            return ((TextView) view).getText().toString();
        }
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return null;
    }

    public static RectF getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static boolean isCaptureBlocked() {
        return SdkContext.getCurrentActivity() == null;
    }

    public static boolean canAllocate(double bytes) {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return bytes < free;
    }
}
