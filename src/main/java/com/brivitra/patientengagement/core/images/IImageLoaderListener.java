package com.brivitra.patientengagement.core.images;

import android.graphics.drawable.BitmapDrawable;

/**
 * Receives the result of {@link ImageLoader#loadImage}, on the main thread.
 */
public interface IImageLoaderListener {

    void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource imageDataSource);

    void onImageLoadFailed(IImageDataSource imageDataSource);
}
