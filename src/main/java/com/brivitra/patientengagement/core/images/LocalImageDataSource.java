/*
 * Wraps a drawable resource id and loads its drawable once at construction; ImageLoader recognises
 * this type and loads by the resource id rather than by the URL.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * An image from the app's own drawables.
 */
public class LocalImageDataSource implements IImageDataSource {

    private final String packageName;
    @DrawableRes
    private final int drawableRes;
    /** The drawable itself (a mutable copy, so tinting it changes only this image). */
    @Nullable
    private final Drawable localImage;

    public LocalImageDataSource(Context context, @DrawableRes int drawableRes) {
        // Only the package name is kept, not the context, for building the URL.
        this.packageName = context.getPackageName();
        this.drawableRes = drawableRes;
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        this.localImage = drawable != null ? drawable.mutate() : null;
    }

    @DrawableRes
    public int getDrawableRes() {
        return drawableRes;
    }

    @Override
    public String getImageURL() {
        return "android.resource://" + packageName + "/" + drawableRes;
    }

    public Drawable getLocalImage() {
        return localImage;
    }
}
