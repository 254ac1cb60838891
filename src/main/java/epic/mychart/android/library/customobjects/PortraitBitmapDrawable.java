/*
 * Draws a bitmap centre-cropped into its bounds, so it fills them without stretching and the
 * overflowing edges are cut off. The bitmap can be set or replaced at any time, and each change of
 * bitmap, alpha or colour filter redraws the drawable. The frame size given at construction is
 * reported as the intrinsic size.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A photo shown in a portrait frame the size of the device screen: the bitmap is scaled to fill
 * the bounds and centred, so the parts outside the frame's proportions are cut off.
 */
public class PortraitBitmapDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int frameWidth;
    private final int frameHeight;
    @Nullable
    private Bitmap bitmap;

    public PortraitBitmapDrawable(Context context, int deviceWidth, int deviceHeight) {
        this.frameWidth = deviceWidth;
        this.frameHeight = deviceHeight;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing to draw without a bitmap, and empty bounds would make the ratio below divide by
        // a zero height.
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        // Centre crop: take the largest part of the bitmap with the bounds' proportions.
        float boundsRatio = (float) bounds.width() / bounds.height();
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        Rect src;
        // A wider source keeps its full height and trims the sides: a 400x200 bitmap in 100x100
        // bounds (ratio 1) takes width round(200*1)=200 from left (400-200)/2=100, so src spans
        // 100..300.
        if ((float) srcWidth / srcHeight > boundsRatio) {
            int width = Math.round(srcHeight * boundsRatio);
            int left = (srcWidth - width) / 2;
            src = new Rect(left, 0, left + width, srcHeight);
        } else {
            // A taller or equally shaped source keeps its full width and trims top and bottom
            // equally.
            int height = Math.round(srcWidth / boundsRatio);
            int top = (srcHeight - height) / 2;
            src = new Rect(0, top, srcWidth, top + height);
        }
        canvas.drawBitmap(bitmap, src, bounds, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frameWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return frameHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the bitmap may have transparent pixels and the alpha can be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
