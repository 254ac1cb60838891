package epic.mychart.android.library.utilities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;

import epic.mychart.android.library.springboard.CustomFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads what custom features show besides their text, i.e. their images; the listener hears once
 * every image has loaded or failed.
 */
public class CustomFeatureContentLoader {

    /** Told when the content of every feature of a load is in. */
    public interface Listener {
        void onCustomFeaturesReady();
    }

    private final Listener listener;
    private int pending;
    private boolean started;
    private int generation;

    public CustomFeatureContentLoader(Listener listener) {
        this.listener = listener;
    }

    /** Whether the last load has finished (also true before any load). */
    public synchronized boolean isFinished() {
        return pending == 0;
    }

    /**
     * Loads the images of the features that have one; features without an image count as loaded.
     */
    public void load(Context context, List features) {
        List<CustomFeature> withImages = new ArrayList<>();
        if (features != null && context != null) {
            for (Object item : features) {
                if (item instanceof CustomFeature && ImageLoader.canLoadImage((CustomFeature) item)) {
                    withImages.add((CustomFeature) item);
                }
            }
        }
        final int gen;
        synchronized (this) {
            started = true;
            pending = withImages.size();
            gen = ++generation;
        }
        if (withImages.isEmpty()) {
            notifyReady();
            return;
        }
        for (final CustomFeature feature : withImages) {
            ImageLoader.loadImage(context, feature, new IImageLoaderListener() {
                @Override
                public void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource imageDataSource) {
                    feature.setFeatureBitmap(bitmapDrawable.getBitmap());
                    onOneDone(gen);
                }

                @Override
                public void onImageLoadFailed(IImageDataSource imageDataSource) {
                    onOneDone(gen);
                }
            });
        }
    }

    private void onOneDone(int gen) {
        boolean done;
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            pending = Math.max(0, pending - 1);
            done = pending == 0;
        }
        if (done) {
            notifyReady();
        }
    }

    private void notifyReady() {
        if (started && listener != null) {
            listener.onCustomFeaturesReady();
        }
    }
}
