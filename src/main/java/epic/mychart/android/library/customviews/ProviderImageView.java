package epic.mychart.android.library.customviews;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.customobjects.PatientPhotoDrawable;

/**
 * A provider's picture: the initials of the name on the theme colour at once, replaced by the
 * provider's photo once it has loaded.
 */
public class ProviderImageView extends AppCompatImageView {
    @Nullable
    public IProviderImageDataSource source;

    public ProviderImageView(Context context) {
        super(context);
    }

    public ProviderImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProviderImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the provider has a photo that can be loaded. */
    public static boolean hasImage(@Nullable IProviderImageDataSource provider) {
        return ImageLoader.canLoadImage(provider);
    }

    /** Whether a provider's picture is shown at all: provider photos are on and there is a photo. */
    public static boolean shouldShow(@Nullable IProviderImageDataSource provider) {
        return ImageLoader.isProviderPhotosEnabled() && hasImage(provider);
    }

    public void setProvider(@Nullable IProviderImageDataSource provider, @Nullable String name) {
        loadProviderImage(provider, name);
    }

    public void setRecipient(@Nullable IProviderImageDataSource recipient, @Nullable String name) {
        loadProviderImage(recipient, name);
    }

    /**
     * Shows the initials of the name, then the photo of the source when it has one. A photo that
     * arrives after another source was set is dropped.
     */
    public void loadProviderImage(@Nullable final IProviderImageDataSource imageSource, @Nullable final String name) {
        this.source = imageSource;
        final int color = UiUtil.getColorFromAttribute(getContext(), android.R.attr.colorPrimary);
        setImageDrawable(new PatientPhotoDrawable(null, color, name));
        setContentDescription(name);
        if (!ImageLoader.canLoadImage(imageSource)) {
            return;
        }
        ImageLoader.loadImage(getContext(), imageSource, new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource imageDataSource) {
                if (source == imageSource && bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                    setImageDrawable(new PatientPhotoDrawable(bitmapDrawable.getBitmap(), color, name));
                }
            }

            @Override
            public void onImageLoadFailed(IImageDataSource imageDataSource) {
                // The initials stay.
            }
        });
    }
}
