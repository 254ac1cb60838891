/*
 * Turns an image source into a BitmapDrawable for a listener. Local drawables are converted on the
 * caller's thread, and cacheable URL images may come from a shared memory cache. Other images are
 * downloaded on a two-thread pool, with the result posted back to the main thread. The cache, pool
 * and handler are static, so all callers share them, and invalidateCache removes entries by the
 * same URL that loadImage stores them under. A listener may be called before loadImage returns, or
 * later from the main looper.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.SupportedFeature;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for {@link IImageDataSource}s: local drawables directly, URLs on a background
 * thread. Images of {@link ICacheableImageDataSource}s are kept in a memory cache by URL.
 */
public final class ImageLoader {

    /** Receives a bitmap loaded by key (theme images). */
    public interface ILoadingListener {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count: 8 × 1024 × 1024 =
     * 8,388,608. A 1000 × 1000 ARGB_8888 bitmap (4,000,000 bytes) fills almost half of it, and
     * least recently used entries are evicted past the limit.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most two downloads run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /** True when the source has something to load: a local drawable or a non-blank URL. */
    public static boolean canLoadImage(@Nullable IImageDataSource source) {
        if (source == null) {
            return false;
        }
        if (source instanceof LocalImageDataSource) {
            return true;
        }
        String url = source.getImageURL();
        return url != null && !url.trim().isEmpty();
    }

    /** True when the current organization's server offers provider photos. */
    public static boolean isProviderPhotosEnabled() {
        ContextProvider.SessionPatientContext context = ContextProvider.get().getContext();
        IPEOrganization organization = context == null ? null : context.getOrganization();
        return organization != null
                && organization.isFeatureAvailable(SupportedFeature.PROVIDER_PHOTOS);
    }

    /** Drops the source's cached image, so the next load fetches it again. */
    public static void invalidateCache(@Nullable IImageDataSource source) {
        if (source == null) {
            return;
        }
        String url = source.getImageURL();
        if (url != null) {
            CACHE.remove(url);
        }
    }

    /**
     * Exactly one callback reaches a non-null listener per call: onImageLoadFailed when the source
     * is null, blank or fails to load, otherwise onImageLoaded.
     */
    public static void loadImage(final Context context, final IImageDataSource source, @Nullable final IImageLoaderListener listener) {
        if (!canLoadImage(source)) {
            deliver(context, null, source, listener);
            return;
        }
        if (source instanceof LocalImageDataSource) {
            Drawable drawable = ContextCompat.getDrawable(context, ((LocalImageDataSource) source).getDrawableRes());
            deliver(context, toBitmap(drawable), source, listener);
            return;
        }
        final String url = source.getImageURL();
        final boolean cacheable = source instanceof ICacheableImageDataSource;
        if (cacheable) {
            Bitmap cached = CACHE.get(url);
            if (cached != null) {
                deliver(context, cached, source, listener);
                return;
            }
        }
        // The background task holds only the application context, so an activity passed in is not
        // kept alive by a queued or slow download.
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            Bitmap bitmap = download(url);
            // Failed downloads are never cached, so the next call tries again.
            if (bitmap != null && cacheable) {
                CACHE.put(url, bitmap);
            }
            MAIN.post(() -> deliver(appContext, bitmap, source, listener));
        });
    }

    @Nullable
    static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only 2xx counts: e.g. 204 / 100 = 2 passes, while 304 / 100 = 3 returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image, which reaches the
                // listener as a failure.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Nullable
    private static Bitmap toBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a plain colour, report -1 and are drawn
        // onto a 1 × 1 bitmap instead of failing createBitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static void deliver(Context context, @Nullable Bitmap bitmap, IImageDataSource source, @Nullable IImageLoaderListener listener) {
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onImageLoadFailed(source);
        } else {
            listener.onImageLoaded(new BitmapDrawable(context.getResources(), bitmap), source);
        }
    }
}
