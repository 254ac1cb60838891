/*
 * Builds one OkHttpClient lazily, with a 30-second connect timeout and a 60-second read timeout,
 * and returns that same instance on every call.
 */
package com.brivitra.patientengagement.core.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one HTTP client the library's calls share (connection pool, timeouts). */
public final class OkHttpClientSingleton {
    private static volatile OkHttpClient client;

    private OkHttpClientSingleton() {
    }

    public static OkHttpClient getClient() {
        // The volatile field lets this unlocked check see a fully built client, and the second
        // check inside the lock keeps two racing threads from building two clients.
        if (client == null) {
            synchronized (OkHttpClientSingleton.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
