/*
 * Gives a theme access to an organisation's branding images, both by loading them from its website
 * paths and by reading those already held locally.
 */
package com.brivitra.patientengagement.core.session.theme;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.images.ImageLoader;

/**
 * Supplies an organization's branding images and where they live on its website.
 */
public interface IBrandedAssetsProvider {

    String getWebsiteUrl();

    void setWebsiteUrl(String websiteUrl);

    String getRelativeBaseImageDirectory();

    String getRelativeHeaderBackgroundImageUrl();

    boolean hasAcordexLicense();

    /**
     * Image loading is asynchronous and reports through the callback; getImageForKeyFromLocal
     * answers at once, returning null when the image is absent.
     */
    void getImageForKey(String key, ImageLoader.ILoadingListener callback);

    @Nullable
    Bitmap getImageForKeyFromLocal(String key);
}
