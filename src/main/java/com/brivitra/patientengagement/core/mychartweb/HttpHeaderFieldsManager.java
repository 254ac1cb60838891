package com.brivitra.patientengagement.core.mychartweb;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Extra HTTP header fields the app sends with every MyChart web page request. Headers the web
 * view or the session manage themselves (cookies, authorization, host, content headers) cannot be
 * set. Process-wide.
 */
public final class HttpHeaderFieldsManager {

    private static final HttpHeaderFieldsManager INSTANCE = new HttpHeaderFieldsManager();

    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
            "authorization", "cookie", "host", "content-length", "content-type", "user-agent", "referer", "origin"));

    private final Map<String, String> fields = Collections.synchronizedMap(new LinkedHashMap<>());

    private HttpHeaderFieldsManager() {
    }

    public static HttpHeaderFieldsManager getInstance() {
        return INSTANCE;
    }

    /** Whether the app may set a header of this name. */
    public boolean isHttpHeaderFieldAllowed(String name) {
        return name != null && !name.trim().isEmpty() && !RESERVED.contains(name.trim().toLowerCase(Locale.US));
    }

    /** Sets the header; returns false (and sets nothing) for a reserved or blank name. */
    public boolean setHttpHeaderField(String name, String value) {
        if (!isHttpHeaderFieldAllowed(name) || value == null) {
            return false;
        }
        fields.put(name.trim(), value);
        return true;
    }

    public void removeHttpHeaderField(String name) {
        if (name != null) {
            fields.remove(name.trim());
        }
    }

    public void removeAllHttpHeaderFields() {
        fields.clear();
    }

    /** A copy of the headers to send. */
    public Map<String, String> getAllHttpHeaderFields() {
        synchronized (fields) {
            return new LinkedHashMap<>(fields);
        }
    }
}
