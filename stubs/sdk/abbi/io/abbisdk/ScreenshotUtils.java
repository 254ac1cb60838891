// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the SDK's screenshot helper. Only the member called: the given screen rectangle of the activity
// in front, as PNG bytes (null when no activity is in front or the rectangle is empty).
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.io.ByteArrayOutputStream;

public final class ScreenshotUtils {
    private ScreenshotUtils() {
    }

    public static byte[] capture(RectF rect) {
        Activity activity = SdkContext.getCurrentActivity();
        if (activity == null) return null;
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return null;
        Bitmap full = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(full));
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        Rect area = new Rect();
        rect.roundOut(area);
        area.offset(-origin[0], -origin[1]);
        if (!area.intersect(0, 0, full.getWidth(), full.getHeight())) return null;
        Bitmap part = Bitmap.createBitmap(full, area.left, area.top, area.width(), area.height());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
