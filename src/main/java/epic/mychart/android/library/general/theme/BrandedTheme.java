package epic.mychart.android.library.general.theme;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.theme.IBrandedAssetsProvider;
import com.brivitra.patientengagement.core.session.theme.IBrandedColorProvider;
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp;
import com.brivitra.patientengagement.core.session.theme.styles.ICardStyle;
import com.brivitra.patientengagement.core.session.theme.styles.ITextStyle;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorConverter;
import com.brivitra.patientengagement.core.utilities.color.HuslColor;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.TextUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of {@link com.brivitra.patientengagement.core.session.IPETheme} for Branded installs
 */
@SuppressWarnings("unused")
public class BrandedTheme implements Serializable, IPETheme {

    public Integer tintColor;
    public Integer backgroundColor;
    public Integer barTintColor;

    public Integer secondaryColor;

    public String serializedTheme;

    public IBrandedColorProvider colorProvider;

    public IBrandedAssetsProvider assetsProvider;

    public String assetPath;

    public ICardStyle cardStyle;
    public ICardStyle interactiveCardStyle;
    public List textStyles;


    public BrandedTheme() {
    }

    /**
     * If any of assetPath, colorProvider or assetsProvider is null, every field stays null and
     * hasValidAssets() is false for the result.
     */
    public BrandedTheme(String assetPath, IBrandedColorProvider colorProvider, IBrandedAssetsProvider assetsProvider,
                 ICardStyle cardStyle, ICardStyle interactiveCardStyle, List textStyles) {
        if (colorProvider == null || assetsProvider == null || assetPath == null) {
            return;
        }

        this.colorProvider = colorProvider;
        this.assetsProvider = assetsProvider;
        this.cardStyle = cardStyle;
        this.interactiveCardStyle = interactiveCardStyle;
        this.assetPath = assetPath;
        this.textStyles = textStyles;
    }

    /**
     * Creates a new branded theme
     * @param websiteUrl The base system URL
     * @param assetPath The path under the website URL that contains assets for branding
     * @param assetsProvider Provider of branding paths
     * @param cssString CSS String containing branding colors
     */
    public BrandedTheme(String websiteUrl, String assetPath, BrandingPaths assetsProvider, String cssString) {
        this(websiteUrl, assetPath, assetsProvider, cssString, null);
    }

    /**
     * Creates a new branded theme
     * @param websiteUrl The base system URL
     * @param assetPath The path under the website URL that contains assets for branding
     * @param assetsProvider Provider of branding paths
     * @param cssString CSS String containing branding colors
     * @param serializedTheme A pre-serialized version of this theme, or null
     */
    public BrandedTheme(String websiteUrl, String assetPath, BrandingPaths assetsProvider, String cssString, String serializedTheme) {
        // Blank CSS leaves every field null, serializedTheme included, so the theme never passes
        // hasValidAssets().
        if (StringUtils.isNullOrWhiteSpace(cssString)) {
            return;
        }
        // A null assetsProvider throws at setWebsiteUrl and is caught here. That leaves assetPath
        // set but both providers null.
        try {
            this.assetPath = assetPath;
            assetsProvider.setWebsiteUrl(websiteUrl);
            this.assetsProvider = assetsProvider;
            if (!TextUtil.isNullOrEmpty(cssString)) {
                this.colorProvider = CssColorProvider.fromCss(cssString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.serializedTheme = serializedTheme;
    }

    /**********************/
    /** UTILITY HELPERS ***/
    /**********************/
    public static int darkenColor(int c0) {
        // Caps HUSL lightness at 35 and keeps hue and saturation. For example, lightness 60
        // becomes 35 and 20 stays 20.
        int darkLimit = 35;

        HuslColor hslColor = ColorConverter.convertColorToHUSLColor(c0);
        double hue = hslColor.getHue();
        double saturation = hslColor.getSaturation();
        double lightness = hslColor.getLightness();

        lightness = Math.min(lightness, darkLimit);
        HuslColor newHSLColor = new HuslColor(hue, saturation, lightness);

        return ColorConverter.convertHUSLColorToColor(newHSLColor);
    }

    /**
     * Forces lightness to 96 (98 - 2) whatever the input, and raises saturation to at least 75.
     * Unlike the other helpers, it converts back through the HUSLp variant.
     */
    public static int pastelizeColor(HuslColor hslColor)
    {
        double hue = hslColor.getHue();
        double saturation = hslColor.getSaturation();
        double lightness = hslColor.getLightness();

        int lightlimit = 98;
        int satmin = 75;
        saturation = Math.max(saturation, satmin);
        lightness = lightlimit - 2;

        HuslColor newHslColor = new HuslColor(hue,saturation,lightness);

        return ColorConverter.convertHUSLpColorToColor(newHslColor);
    }

    /**
     * Caps lightness at 76 and keeps hue and saturation. For example, 90 becomes 76.
     */
    public static int limitLightness(HuslColor hslColor) {
        int lightlimit = 76;

        double hue = hslColor.getHue();
        double saturation = hslColor.getSaturation();
        double lightness = hslColor.getLightness();


        lightness = Math.min(lightness, lightlimit);
        HuslColor newHSLColor = new HuslColor(hue, saturation,lightness);

        return ColorConverter.convertHUSLColorToColor(newHSLColor);
    }

    /**
     * Caps saturation at 60 and sets lightness to the input minus 10, clamped to [20, 45]. So 70
     * gives 45, 50 gives 40 and 25 gives 20.
     */
    public static int darkTextColor(HuslColor hsl)
    {
        int maxLightness = 45; //Limit lightness
        int minLightness = 20; //Limit darkness
        int maxSaturation = 60;
        double hue = hsl.getHue();
        double saturation = hsl.getSaturation();
        saturation = Math.min(saturation, maxSaturation);
        double lightness = Math.min(Math.max(hsl.getLightness() - 10, minLightness), maxLightness);

        return ColorConverter.convertHUSLColorToColor(new HuslColor(hue, saturation, lightness));
    }

    /**
     * Lightness becomes the input minus 15, capped at 61 (the variable name says minimum). So 90
     * gives 61 and 50 gives 35.
     */
    public static int muteColor(HuslColor hsl)
    {
        int minLightness = 61;
        double hue = hsl.getHue();
        double saturation = hsl.getSaturation();
        double lightness = Math.min(hsl.getLightness() - 15, minLightness);

        return ColorConverter.convertHUSLColorToColor(new HuslColor(hue, saturation, lightness));
    }

    /**
     * Raises saturation to at least 75 and sets lightness to the input minus 10, clamped to [30,
     * 60]. So 80 gives 60, 55 gives 45 and 35 gives 30.
     */
    public static int accentColor(HuslColor hsl)
    {
        int minSaturation = 75;
        int minLighness = 30; //Min darkness 70%  [100 - 70]
        int maxLighness = 60; //Max lightness 60%

        double hue = hsl.getHue();
        double saturation = Math.max(hsl.getSaturation(), minSaturation);
        double lightness = hsl.getLightness(); //Get lightness

        //Clamp lightness between [Dark, Light]
        lightness = Math.min(Math.max(lightness - 10, minLighness), maxLighness);

        return ColorConverter.convertHUSLColorToColor(new HuslColor(hue, saturation, lightness));
    }

    /**
     * n is 1-based, from 1 to 7. Any other value returns 0, which is also the int value of fully
     * transparent black.
     */
    public int getPersonColor(Context context, int n) {
        if(n < 1 || n > 7) return 0;
        return getPersonColors(context)[n-1];
    }

    /**
     * Resolution order is: the resource override or color provider first. Then the fields filled
     * by setBaseColor (tint, tab bar selected item, background, bar tint). Then the mapping's
     * default, and last wp_Black, so the result is never null.
     */
    public int resolveBrandedColor(Context app, BrandedColor colorType) {
        Integer color = findBrandedColor(app, colorType);
        if(color == null) {
            switch(colorType) {
                case TAB_BAR_SELECTED_ITEM_COLOR:
                case TINT_COLOR: color = tintColor; break;
                case BACKGROUND_COLOR: color = backgroundColor; break;
                case BAR_TINT_COLOR: color = barTintColor; break;
                default: break;
            }
        }
        BrandedColorsMap mapping = BrandedColorsMap.getMapping(colorType);

        if (color == null && mapping != null){
            color = mapping.getDefaultColor(app, this);
        }

        return color != null ? color : app.getResources().getColor(R.color.wp_Black);
    }

    /** The branded color, falling back to the defaults (see resolveBrandedColor). */
    public int getBrandedColorOrDefault(Context context, BrandedColor brandedColor) {
        return resolveBrandedColor(context, brandedColor);
    }

    /** The color the organisation brands itself (override or color provider), or null if none. */
    public Integer getCustomBrandedColor(Context context, BrandedColor brandedColor) {
        return findBrandedColor(context, brandedColor);
    }

    /** Whether this theme was filled from branding (colors or assets) rather than left empty. */
    public boolean hasBeenSet() {
        return colorProvider != null || assetsProvider != null || tintColor != null;
    }

    /** Derives the palette from the server's theme color (see setBaseColor). */
    public void setThemeColor(int themeColor) {
        setBaseColor(themeColor);
    }

    public boolean hasAcordexLicense() {
        return assetsProvider != null && assetsProvider.hasAcordexLicense();
    }

    public int getDarkBrandedColor(BrandedColor brandedColor, Context context) {
        return darkenColor(resolveBrandedColor(context, brandedColor));
    }

    public IBrandedAssetsProvider getAssetsProvider() {
        return assetsProvider;
    }

    /**
     * Resolves all seven colors on every call.
     */
    public int[] getPersonColors(Context app) {
        int pc1 = resolveBrandedColor(app, BrandedColor.PERSON_COLOR_1);
        int pc2 = resolveBrandedColor(app, BrandedColor.PERSON_COLOR_2);
        int pc3 = resolveBrandedColor(app, BrandedColor.PERSON_COLOR_3);
        int pc4 = resolveBrandedColor(app, BrandedColor.PERSON_COLOR_4);
        int pc5 = resolveBrandedColor(app, BrandedColor.PERSON_COLOR_5);
        int pc6 = resolveBrandedColor(app, BrandedColor.PERSON_COLOR_6);
        int pc7 = resolveBrandedColor(app, BrandedColor.PERSON_COLOR_7);
        return new int[]{pc1,pc2,pc3,pc4,pc5,pc6,pc7};
    }

    /**
     * The background image is the same URL as the header image.
     */
    @Override
    public String getBackgroundImageUrl() {
        return getHeaderImageUrl();
    }

    @Override
    public int getBrandedColor(Context appContext, BrandedColor brandedColor) {
        return resolveBrandedColor(appContext, brandedColor);
    }

    @Override
    public ICardStyle getCardStyle() {
        if (cardStyle != null) {
            return cardStyle;
        } else {
            return IPETheme.super.getCardStyle();
        }
    }

    /**
     * Given an image key, uses the theme's image loader to load the image at that key
     * @param imageKey The image key to load
     * @param callback A callback to receive the loaded bitmap
     */
    @Override
    public void getImageForKey(String imageKey, ImageLoader.ILoadingListener callback) {
        // This path reports onFailure when assets are invalid. The assets provider, by contrast,
        // skips the callback when it has no loader.
        if (!hasValidAssets()) {
            callback.onFailure();
            return;
        }
        assetsProvider.getImageForKey(imageKey, callback);
    }

    /**
     * Given an image key, uses the theme's image loader to load the image at that key from LOCAL CACHE ONLY
     * @param imageKey The image key to load
     * @return A bitmap for the key, if it exists locally
     */
    @Override
    public Bitmap getImageForKeyFromLocal(String imageKey) {
        if (!hasValidAssets()) {
            return null;
        }
        return assetsProvider.getImageForKeyFromLocal(imageKey);
    }

    @Override
    public ICardStyle getInteractiveCardStyle() {
        if (interactiveCardStyle != null) {
            return interactiveCardStyle;
        } else {
            return IPETheme.super.getInteractiveCardStyle();
        }
    }

    @Override
    public ITextStyle getTextStyle(FontRamp fontRamp) {
        ITextStyle returnStyle = null;
        if (textStyles != null) {
            // The first style with a matching font ramp wins. Every element must be an ITextStyle,
            // or the cast throws.
            for (Object obj : textStyles) {
                ITextStyle currentStyle = (ITextStyle) obj;
                if (currentStyle.fontRamp() == fontRamp) {
                    returnStyle = currentStyle;
                    break;
                }
            }
        }
        if (returnStyle != null) {
            return returnStyle;
        } else {
            return IPETheme.super.getTextStyle(fontRamp);
        }
    }

    //Returns the 1-based index of the given person color, or 0 if none matches
    public int getPersonColorIndex(Context app, int c1) {
        // Each getPersonColor call resolves all seven colors. When colors repeat, the lowest index
        // is returned.
        for(int i=1;i<=7;i++)
            if(getPersonColor(app, i) == c1) return i;
        return 0;
    }

    /**
     * Returns the color for this BrandedColor from
     *      1. The branded app color resource override
     *      2. The color provider (e.g. the CSS file) based on the BrandedColor -> CssColor mapping
     * @param context Application context
     * @param colorType Color to retrieve
     * @return A color if one exists for this BrandedColor, or null if not
     */
    public Integer findBrandedColor(Context context, BrandedColor colorType) {
        BrandedColorsMap mappedColor = BrandedColorsMap.getMapping(colorType);
        if (mappedColor == null) {
            // Return null, we don't recognize this color
            return null;
        }

        // See if there's an override, first
        Integer brandedAppColorId = mappedColor.getBrandedAppColorRes();
        // A color resource that cannot be loaded falls through to the color provider instead of
        // failing.
        if (brandedAppColorId != null) {
            try {
                return context.getResources().getColor(brandedAppColorId);
            } catch (Exception e) {
                //Fall back to the color provider
            }
        }
        return colorProvider != null ? colorProvider.getBrandedColor(colorType) : null;
    }


    /**
     * Returns the base URL of the server and assets
     * @return The base URL for branding images or null if there are no valid assets
     */
    public String getImageBaseUrl() {
        if (!hasValidAssets()) {
            return null;
        }
        // Prefers the provider's base image directory. Otherwise it builds "<assetPath>/images/"
        // under the website URL, so assetPath "en-US" gives websiteUrl + "en-US/images/".
        if (!StringUtils.isNullOrWhiteSpace(assetsProvider.getRelativeBaseImageDirectory())) {
            return assetsProvider.getWebsiteUrl() + assetsProvider.getRelativeBaseImageDirectory();
        }
        return assetsProvider.getWebsiteUrl() + assetPath + "/images/";
    }

    /**
     * Generates the background, bar tint, secondary and tint colors from a base color.
     * @param baseColor - The base color that will be used to generate the palette colors. -1 is ignored.
     */
    public void setBaseColor(int baseColor)
    {
        // -1 is 0xFFFFFFFF, opaque white, so white cannot be used as a base color. In that case
        // the colors set earlier are kept.
        if(baseColor != -1) {
            // All four palette colors are derived from the same HUSL base.
            HuslColor hsl = ColorConverter.convertColorToHUSLColor(baseColor);
            this.backgroundColor = pastelizeColor(hsl);
            this.barTintColor = limitLightness(hsl);
            this.secondaryColor = darkTextColor(hsl);
            this.tintColor = accentColor(hsl);
            
        }
    }


    public int[] getPersonTextColors(Context app) {
        int pc1 = resolveBrandedColor(app, BrandedColor.PERSON_TEXT_COLOR_1);
        int pc2 = resolveBrandedColor(app, BrandedColor.PERSON_TEXT_COLOR_2);
        int pc3 = resolveBrandedColor(app, BrandedColor.PERSON_TEXT_COLOR_3);
        int pc4 = resolveBrandedColor(app, BrandedColor.PERSON_TEXT_COLOR_4);
        int pc5 = resolveBrandedColor(app, BrandedColor.PERSON_TEXT_COLOR_5);
        int pc6 = resolveBrandedColor(app, BrandedColor.PERSON_TEXT_COLOR_6);
        int pc7 = resolveBrandedColor(app, BrandedColor.PERSON_TEXT_COLOR_7);
        return new int[]{pc1,pc2,pc3,pc4,pc5,pc6,pc7};
    }

    public int getPersonTextColor(Context app, int n) {
        if(n<1 || n>7) return 0;
        return getPersonTextColors(app)[n-1];
    }

    /**
     * Returns the URL of a server's header image
     * @return The header image URL, or null if there are no validAssets
     */
    public String getHeaderImageUrl() {
        if (!hasValidAssets()) {
            return null;
        }
        return assetsProvider.getWebsiteUrl() + assetsProvider.getRelativeHeaderBackgroundImageUrl();
    }


    /**
     * "Has this server been subscribed to Acordex?"
     * @return true if the server has acordex access, false otherwise
     */
    public boolean isAcordexLicensed() {
        if (!hasValidAssets()) {
            return false;
        }
        return assetsProvider.hasAcordexLicense();
    }
    @Override
    public boolean shouldTurnOffToDoTheme(Context context) {
        if (!MyChartManager.isBrandedApp()) {
            return false;
        }
        // The bool is looked up by name at runtime, so a branded app can supply it without the
        // library declaring it. An id of 0 means the app does not define it.
        int resId = context.getResources().getIdentifier("Branding_Turn_Off_Todo_Theme", "bool", context.getPackageName());
        if (resId == 0) {
            return false;
        } else {
            return context.getResources().getBoolean(resId);
        }
    }

    /**
     * Validates whether this theme has valid assets
     * @return True if this theme has valid assets
     */
    public boolean hasValidAssets() {
        // Requires a provider with a non-blank website URL, a non-null assetPath and a color
        // provider. A theme built from blank CSS has no color provider and fails.
        return assetsProvider != null && !StringUtils.isNullOrWhiteSpace(assetsProvider.getWebsiteUrl())
                && assetPath != null && colorProvider != null && assetsProvider != null;
    }
}
