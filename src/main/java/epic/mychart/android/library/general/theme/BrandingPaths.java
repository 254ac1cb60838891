package epic.mychart.android.library.general.theme;

import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.theme.IBrandedAssetsProvider;
import com.brivitra.patientengagement.core.session.theme.ThemeImageLoader;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A data container used for storing branding paths.
 * Marked as Serializable so that it can be saved along with the theme.
 */
public class BrandingPaths implements Serializable, IBrandedAssetsProvider {
    public String websiteUrl;

    @SerializedName(value="brandingSettings", alternate = {"BrandingSettings"})
    private String _brandingCSSRelativePath; // Relative to system url

    @SerializedName(value="backgroundImage", alternate = {"BackgroundImage"})
    private String _headerBackgroundImageRelativePath;

    @SerializedName(value="baseImageDirectory", alternate = {"BaseImageDirectory"})
    private String _baseImageDirectory;

    @SerializedName(value="hasAcordexLicense", alternate={ "HasAcordexLicense" })
    private boolean _hasAcordexLicense;

    /**
     * Creates a new instance and initializes the image loader.
     * @param baseImageDirectory The relative path from "websiteUrl/" to the directory where the branding assets live. Do not include any trailing slashes.
     * @param systemUrl The web address of the system, e.g. https://example.com
     */
    public BrandingPaths(String baseImageDirectory, String systemUrl) {
        this(baseImageDirectory, systemUrl, true);
    }
    
    /**
     * Creates a new instance, and initializes the image loader if specified.
     * @param baseImageDirectory The relative path from "websiteUrl/" to the directory where the branding assets live. Do not include any trailing slashes.
     * @param systemUrl The web address of the system, e.g. https://example.com
     * @param useImageLoader If true, this will initialize {@link #imageLoader}.
     */
    public BrandingPaths(String baseImageDirectory, String systemUrl, boolean useImageLoader) {
        // Derives all three paths from one directory. For "en-US" they become
        // "en-US/styles/brandingsettings.css", "en-US/images/background_mobile.png" and
        // "en-US/images/". A trailing slash on the argument would be doubled.
        _brandingCSSRelativePath = baseImageDirectory + "/styles/brandingsettings.css";
        _headerBackgroundImageRelativePath = baseImageDirectory + "/images/background_mobile.png";
        _baseImageDirectory = baseImageDirectory + "/images/";
        websiteUrl = systemUrl;
        if (useImageLoader) {
            initImageLoader();
        }
    }

    public static String buildAssetsUrl(String websiteUrl, String language) {
        return websiteUrl + "api/MobileAssets/LoadMobileAssets?lang=" + language;
    }

    /**
     * Retrieves the relative path from the system website URL to the branding CSS.
     * @return Relative path to the branding CSS.
     */
    public String getBrandingCssRelativePath() {
        return _brandingCSSRelativePath;
    }
    
    /**
     * An image loader that already exists keeps its old base URL; changing the URL here does not
     * rebuild it.
     */
    public void setWebsiteUrl(String systemUrl) {
        websiteUrl = systemUrl;
    }

    //////////////////////////////////////////////////
    ///////////// IBRANDEDASSET CODE /////////////////
    //////////////////////////////////////////////////

    //marked as transient, so that this doesnt get serialized
    public transient ThemeImageLoader imageLoader = null;
    
    public ThemeImageLoader peekImageLoader() {
        return imageLoader;
    }
    
    /* initialize the image loader */
    public void initImageLoader() {
        getImageLoader();
    }

    /**
     * Returns null until both the website URL and the base image directory are non-blank. The
     * loader is built once, on the first call that passes that check. Its base is the plain
     * concatenation of the two, so the URL must end with "/".
     */
    public final ThemeImageLoader getImageLoader() {
        if (getRelativeBaseImageDirectory() == null || getWebsiteUrl() == null ||
                getRelativeBaseImageDirectory().isBlank() || getWebsiteUrl().isBlank()) {
            return null;
        }

        if (imageLoader == null) {
            imageLoader = new ThemeImageLoader(getWebsiteUrl() + getRelativeBaseImageDirectory());
        }
        return imageLoader;
    }

    @Override
    public void getImageForKey(String key, ImageLoader.ILoadingListener callback) {
        // Without a loader the callback is never invoked, so a caller waiting on it gets no
        // result.
        ThemeImageLoader loader = getImageLoader();
        if (loader == null) {
            return;
        }
        loader.getImageForKey(key, callback);
    }

    @Override
    public Bitmap getImageForKeyFromLocal(String key) {
        ThemeImageLoader loader = getImageLoader();
        if (loader == null) {
            return null;
        }
        return loader.getImageForKeyFromLocal(key);
    }

    @Override
    public String getRelativeBaseImageDirectory() {
        return _baseImageDirectory;
    }

    @Override
    public String getRelativeHeaderBackgroundImageUrl() {
        return _headerBackgroundImageRelativePath;
    }

    @Override
    public String getWebsiteUrl() {
        return websiteUrl;
    }

    @Override
    public boolean hasAcordexLicense() {
        return _hasAcordexLicense;
    }
}
