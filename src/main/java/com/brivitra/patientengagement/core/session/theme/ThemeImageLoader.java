package com.brivitra.patientengagement.core.session.theme;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.images.ImageLoader;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads branding images by key from an organization's image directory
 * (<code>baseImageUrl + key + ".png"</code>) and keeps those loaded for local reads.
 */
public class ThemeImageLoader {

    private final String baseImageUrl;
    private final Map<String, Bitmap> loaded = new ConcurrentHashMap<>();

    public ThemeImageLoader(String baseImageUrl) {
        this.baseImageUrl = baseImageUrl.endsWith("/") ? baseImageUrl : baseImageUrl + "/";
    }

    public String getUrlForKey(String key) {
        return baseImageUrl + key + ".png";
    }

    public void getImageForKey(final String key, final ImageLoader.ILoadingListener callback) {
        Bitmap local = loaded.get(key);
        if (local != null) {
            callback.onSuccess(local);
            return;
        }
        final String url = getUrlForKey(key);
        new Thread(() -> {
            final Bitmap bitmap = downloadBitmap(url);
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

    @Nullable
    private static Bitmap downloadBitmap(String url) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                try (java.io.InputStream in = connection.getInputStream()) {
                    return android.graphics.BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
