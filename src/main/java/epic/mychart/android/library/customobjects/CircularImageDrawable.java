/*
 * Draws a bitmap clipped to a circle, over a filled background circle and under a ring one dp
 * wide. setBitmap swaps the bitmap and its clamped shader together, and draw positions that shader
 * again from the current bounds on each call. Alpha applies to all three paints, while a color
 * filter tints only the image.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An image cut to a circle (an organization's logo, for instance): the bitmap is scaled to fill the
 * circle, on a background color and inside a thin ring of the border color.
 */
public class CircularImageDrawable extends Drawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float borderWidth;
    @Nullable
    private Bitmap bitmap;

    public CircularImageDrawable(Context context, int backgroundColor, int borderColor) {
        backgroundPaint.setColor(backgroundColor);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // One dp in pixels: density is pixels per dp, so on a density-3 screen the ring is 3 px
        // wide.
        borderWidth = context.getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
        imagePaint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // The circle fits the shorter side, so bounds of 100x60 give a radius of 30 centred in the
        // rectangle.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        if (bitmap != null) {
            // Scale the bitmap to cover the circle and centre it.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            // With a 200x100 bitmap and a 60 px diameter the two scales are 0.3 and 0.6. The
            // larger, 0.6, makes the bitmap 120x60, so it covers the circle and its sides are
            // cropped.
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            imagePaint.getShader().setLocalMatrix(matrix);
            // Inset by the full border width so the image stops where the ring begins.
            canvas.drawCircle(cx, cy, radius - borderWidth, imagePaint);
        }
        // A stroke is centred on its path, so a radius inset by half the width keeps the ring
        // between radius minus borderWidth and radius, inside the bounds.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        imagePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        imagePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
