/*
 * Draws a patient's picture by handing all drawing to one inner IconDrawable, built from the photo
 * when there is one, else from the nickname's initials on the background colour. Bounds, alpha and
 * colour filter are passed on to it, and its opacity is reported as this one's; only the intrinsic
 * size comes from the photo.
 */
package epic.mychart.android.library.customobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A patient's picture: their photo in a circle when they have one, else their initials on their
 * colour.
 */
public class PatientPhotoDrawable extends Drawable {
    @Nullable
    private final Bitmap bitmap;
    private final IconDrawable icon;

    public PatientPhotoDrawable(@Nullable Bitmap photo, int backgroundColor, @Nullable String nickname) {
        this.bitmap = photo;
        this.icon = photo != null ? new IconDrawable(photo) : new IconDrawable(IconDrawable.initialsOf(nickname), backgroundColor);
    }

    /** The photo shown, or null when the initials are shown. */
    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // The inner icon is drawn directly, not through a view, so it learns its size only here.
        icon.setBounds(bounds);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        icon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return icon.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, so the initials fill whatever bounds they get; a 96x96 photo
        // reports 96.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }
}
