package com.brivitra.patientengagement.core.images;

import android.content.Context;

import androidx.annotation.DrawableRes;

/**
 * An image from the app's own drawables.
 */
public class LocalImageDataSource implements IImageDataSource {

    private final String packageName;
    @DrawableRes
    private final int drawableRes;

    public LocalImageDataSource(Context context, @DrawableRes int drawableRes) {
        this.packageName = context.getPackageName();
        this.drawableRes = drawableRes;
    }

    @DrawableRes
    public int getDrawableRes() {
        return drawableRes;
    }

    @Override
    public String getImageURL() {
        return "android.resource://" + packageName + "/" + drawableRes;
    }
}
