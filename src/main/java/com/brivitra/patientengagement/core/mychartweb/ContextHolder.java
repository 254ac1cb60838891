package com.brivitra.patientengagement.core.mychartweb;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session contexts are live objects, not parcelable; web arguments parcel a key to them instead.
 * The contexts live as long as the process (as does the session they belong to).
 */
final class ContextHolder {

    private static final Map<String, Object> CONTEXTS = new ConcurrentHashMap<>();

    private ContextHolder() {
    }

    @Nullable
    static String put(@Nullable Object context) {
        if (context == null) {
            return null;
        }
        for (Map.Entry<String, Object> entry : CONTEXTS.entrySet()) {
            if (entry.getValue() == context) {
                return entry.getKey();
            }
        }
        String key = UUID.randomUUID().toString();
        CONTEXTS.put(key, context);
        return key;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    static <T> T get(@Nullable String key) {
        return key == null ? null : (T) CONTEXTS.get(key);
    }
}
