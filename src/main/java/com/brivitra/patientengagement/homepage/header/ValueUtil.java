package com.brivitra.patientengagement.homepage.header;

/**
 * Null-handling helper for values read from the server.
 */
public final class ValueUtil {

    private ValueUtil() {
    }

    /**
     * The value, or the default when the value is null.
     */
    public static <T> T valueOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
