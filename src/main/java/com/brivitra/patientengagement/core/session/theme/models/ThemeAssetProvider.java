package com.brivitra.patientengagement.core.session.theme.models;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.theme.IBrandedAssetsProvider;
import com.brivitra.patientengagement.core.session.theme.ThemeImageLoader;

/**
 * Branding images from a theme's asset library on the organization's website
 * (<code>websiteUrl + libraryDirectory + key + ".png"</code>). The debug loader is the same
 * library loader, kept so a debug screen can list and check every key it was asked for.
 */
public class ThemeAssetProvider implements IBrandedAssetsProvider {

    private String websiteUrl;
    private final String libraryDirectory;
    private final String headerBackgroundImage;
    private transient ThemeImageLoader imageLoader;

    public ThemeAssetProvider(String websiteUrl, String libraryDirectory, @Nullable String headerBackgroundImage) {
        this.websiteUrl = websiteUrl;
        this.libraryDirectory = libraryDirectory;
        this.headerBackgroundImage = headerBackgroundImage;
    }

    @Override
    public String getWebsiteUrl() {
        return websiteUrl;
    }

    @Override
    public synchronized void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
        imageLoader = null;
    }

    @Override
    public String getRelativeBaseImageDirectory() {
        return libraryDirectory;
    }

    @Override
    public String getRelativeHeaderBackgroundImageUrl() {
        return headerBackgroundImage;
    }

    @Override
    public boolean hasAcordexLicense() {
        return false;
    }

    public synchronized ThemeImageLoader getImageLoader() {
        if (imageLoader == null) {
            String base = websiteUrl == null ? "" : websiteUrl;
            imageLoader = new ThemeImageLoader(base + (libraryDirectory == null ? "" : libraryDirectory));
        }
        return imageLoader;
    }

    /** The library loader, for debug screens that list its keys. */
    public ThemeImageLoader getImageLoaderDebug() {
        return getImageLoader();
    }

    @Override
    public void getImageForKey(String key, ImageLoader.ILoadingListener callback) {
        getImageLoader().getImageForKey(key, callback);
    }

    @Nullable
    @Override
    public Bitmap getImageForKeyFromLocal(String key) {
        return getImageLoader().getImageForKeyFromLocal(key);
    }
}
