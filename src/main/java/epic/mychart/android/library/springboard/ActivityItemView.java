package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import epic.mychart.android.library.general.DeepLink;

/**
 * A feature tile of the patient's activities grid: the feature it opens, its label and icon, and
 * the alert type whose count it shows.
 */
public class ActivityItemView {

    public final BaseFeatureType featureType;
    public final String title;
    public final int iconResource;
    public final String deepLinkUrl;
    /** The alert type string whose visible count the tile shows; null for none. */
    @Nullable
    public final String alertType;

    public ActivityItemView(BaseFeatureType featureType, String title, int iconResource, String deepLinkUrl,
                            @Nullable String alertType) {
        this.featureType = featureType;
        this.title = title;
        this.iconResource = iconResource;
        this.deepLinkUrl = deepLinkUrl;
        this.alertType = alertType;
    }

    /** The intent that opens this tile's feature, or null when it cannot be opened. */
    @Nullable
    public Intent createIntent(Context context) {
        return createIntent(context, featureType, new DeepLink(deepLinkUrl));
    }

    /**
     * The intent that opens the feature type for the deep link: the feature's native screen or its
     * portal page. Null without a context or for a type that opens nothing.
     */
    @Nullable
    public static Intent createIntent(@Nullable Context context, @Nullable BaseFeatureType type, DeepLink deepLink) {
        if (context == null || type == null || deepLink == null) {
            return null;
        }
        return type.createIntent(context, deepLink.getUrl());
    }
}
