/*
 * Paints a person's round icon: a photo drawn through a clamped BitmapShader on the fill paint, or
 * bold white initials on a solid fill color. The constructor fixes which one, since photo is null
 * exactly when the initials constructor ran. draw relies on that to know whether the fill paint
 * has a shader to position. initialsOf builds the initials string from a full name.
 */
package epic.mychart.android.library.customobjects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * A round icon for a person: their photo cut to a circle, or, without a photo, their initials on
 * a circle of their color.
 */
public class IconDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private final Bitmap photo;
    private final String initials;

    /** An icon showing the photo. */
    public IconDrawable(@NonNull Bitmap photo) {
        this.photo = photo;
        this.initials = "";
        fillPaint.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** An icon showing the initials in white on the given color. */
    public IconDrawable(@Nullable String initials, int color) {
        this.photo = null;
        // Null initials become empty, so draw and getInitials never see null.
        this.initials = initials == null ? "" : initials;
        fillPaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Nullable
    public Bitmap getPhoto() {
        return photo;
    }

    public String getInitials() {
        return initials;
    }

    /** The first letters of the first and last words of a name, upper case. */
    public static String initialsOf(@Nullable String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        // Trimming first keeps split from producing a leading empty word. For example, "  ada
        // lovelace king " splits into three words and yields AK.
        String[] words = name.trim().split("\\s+");
        // codePointAt keeps a character outside the basic plane whole instead of taking half a
        // surrogate pair. A one-word name gives a single letter.
        StringBuilder result = new StringBuilder().appendCodePoint(words[0].codePointAt(0));
        if (words.length > 1) {
            result.appendCodePoint(words[words.length - 1].codePointAt(0));
        }
        // Upper-casing uses the device's default locale.
        return result.toString().toUpperCase();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        // Empty bounds draw nothing.
        if (size <= 0) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        if (photo != null) {
            // Scale the photo so its shorter side fills the circle, centered.
            float scale = size / Math.min(photo.getWidth(), photo.getHeight());
            // An 80x120 photo in 40 px bounds scales by 0.5 to 40x60. It is then shifted so its
            // centre meets the circle's, and the top and bottom are cropped.
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(cx - photo.getWidth() * scale / 2f, cy - photo.getHeight() * scale / 2f);
            fillPaint.getShader().setLocalMatrix(matrix);
        }
        canvas.drawCircle(cx, cy, size / 2f, fillPaint);
        if (photo == null && !initials.isEmpty()) {
            // Text is 40% of the diameter, so a 50 px icon uses 20 px letters.
            textPaint.setTextSize(size * 0.4f);
            // ascent is negative and descent positive, so subtracting their average from cy puts
            // the middle of the glyphs, not their baseline, on the centre.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(initials, cx, baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the fill paint is filtered, so a tint changes the photo or the background color but
        // leaves the white initials untouched.
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
