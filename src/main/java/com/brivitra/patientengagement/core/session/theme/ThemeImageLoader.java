/*
 * Fetches branding images by key and caches successful downloads in memory. A cached key is
 * answered at once on the caller's thread. An uncached key is downloaded on a new thread, and the
 * result is delivered on the main thread, where successes are cached. Failures are not cached, so
 * asking again downloads again. knownKeys records every request, which lets the local read with
 * errors tell a key that was never requested from one that failed or is still loading.
 */
package com.brivitra.patientengagement.core.session.theme;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.images.ImageLoader;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads branding images by key from an organization's image directory
 * (<code>baseImageUrl + key + ".png"</code>) and keeps those loaded for local reads.
 */
public class ThemeImageLoader {

    private final String baseImageUrl;
    private final Map<String, Bitmap> loaded = new ConcurrentHashMap<>();
    /** Every key asked for, loaded or not. */
    private final Set<String> knownKeys = ConcurrentHashMap.newKeySet();

    public ThemeImageLoader(String baseImageUrl) {
        this.baseImageUrl = baseImageUrl.endsWith("/") ? baseImageUrl : baseImageUrl + "/";
    }

    public String getUrlForKey(String key) {
        return baseImageUrl + key + ".png";
    }

    public void getImageForKey(final String key, final ImageLoader.ILoadingListener callback) {
        // Recorded before the cache check, so a key whose download later fails still counts as
        // requested.
        knownKeys.add(key);
        Bitmap local = loaded.get(key);
        if (local != null) {
            // A cache hit calls back synchronously, before this method returns, unlike a download.
            callback.onSuccess(local);
            return;
        }
        final String url = getUrlForKey(key);
        // Each uncached request starts its own thread, so two requests for one key download it
        // twice.
        new Thread(() -> {
            final Bitmap bitmap = downloadBitmap(url);
            // The cache is written on the main thread just before success is reported.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bitmap == null) {
                    callback.onFailure();
                } else {
                    loaded.put(key, bitmap);
                    callback.onSuccess(bitmap);
                }
            });
        }).start();
    }

    @Nullable
    public Bitmap getImageForKeyFromLocal(String key) {
        return loaded.get(key);
    }

    /** Every image key this loader was asked for, sorted. */
    public List<String> getAllKeys() {
        List<String> keys = new ArrayList<>(knownKeys);
        keys.addAll(loaded.keySet());
        // The TreeSet removes duplicates and sorts keys in natural String order.
        List<String> unique = new ArrayList<>(new java.util.TreeSet<>(keys));
        return Collections.unmodifiableList(unique);
    }

    /**
     * Reads the key's image locally and reports it with what kept it from being read (no errors
     * when the image is there).
     */
    public void getImageForKeyFromLocalWithError(String key, ImageResultListener listener) {
        List<String> errors = new ArrayList<>();
        // Example: with key "logo" requested but its download failed, bitmap is null and the error
        // is "not loaded from" followed by its URL.
        Bitmap bitmap = key == null ? null : loaded.get(key);
        if (key == null || key.isEmpty()) {
            errors.add("no key");
        } else if (bitmap == null) {
            errors.add(knownKeys.contains(key) ? "not loaded from " + getUrlForKey(key) : "never requested");
        } else if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            // A cached bitmap with zero width or height is still returned, along with this error.
            errors.add("empty image");
        }
        listener.onResult(new ImageResult(key, bitmap, errors));
    }

    /** Receives the result of a local image read. */
    public interface ImageResultListener {
        void onResult(ImageResult result);
    }

    /** A local read of an image key: the image (null when missing) and the errors found. */
    public static final class ImageResult {
        @Nullable
        private final String key;
        @Nullable
        private final Bitmap bitmap;
        private final List<String> errors;

        public ImageResult(@Nullable String key, @Nullable Bitmap bitmap, List<String> errors) {
            this.key = key;
            this.bitmap = bitmap;
            // Copies the list, so later changes to the caller's list do not show, and wraps it so
            // the result cannot be changed.
            this.errors = Collections.unmodifiableList(new ArrayList<>(errors));
        }

        @Nullable
        public String getKey() {
            return key;
        }

        @Nullable
        public Bitmap getBitmap() {
            return bitmap;
        }

        public List<String> getErrors() {
            return errors;
        }
    }

    @Nullable
    private static Bitmap downloadBitmap(String url) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Connecting and reading are each limited to 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                // Any status outside 200–299 (for example 404, since 404 / 100 = 4) gives null,
                // which the caller reports as failure.
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                try (java.io.InputStream in = connection.getInputStream()) {
                    // decodeStream returns null for data it cannot decode, which also ends up as
                    // onFailure.
                    return android.graphics.BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, including a malformed URL or a timeout, becomes null, so the caller
            // reports failure instead of crashing the worker thread.
            return null;
        }
    }
}
